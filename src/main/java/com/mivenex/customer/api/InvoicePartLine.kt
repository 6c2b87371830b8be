/*
 * Holds one serializable invoice part line; absent fields decode as null or zero.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InvoicePartLine(
    val description: String? = null,
    val quantity: Double = 0.0,
    val unitPrice: Double = 0.0,
    val total: Double = 0.0
)
