/*
 * Serializable invoice line with a category; missing fields decode to their null or 0.0 defaults.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceOtherLine(
    val category: String? = null,
    val description: String? = null,
    val quantity: Double = 0.0,
    val unitPrice: Double = 0.0,
    val total: Double = 0.0,
)
