/*
 * Serializable invoice material line; total is stored as given, not derived from quantity times
 * unitPrice.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceMaterialLine(
    val description: String? = null,
    val quantity: Double = 0.0,
    val unitPrice: Double = 0.0,
    val total: Double = 0.0,
)
