/*
 * Serializable labor line for an invoice; absent numeric fields default to zero, description to
 * null.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceLaborLine(
    val description: String? = null,
    val hours: Double = 0.0,
    val rate: Double = 0.0,
    val total: Double = 0.0,
)
