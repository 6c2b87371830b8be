/*
 * Holds one serializable invoice payment; decoding requires id, and other absent fields become
 * null or zero.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InvoicePayment(
    val id: String,
    val amount: Double = 0.0,
    val method: String? = null,
    val paidAt: Long? = null,
    val kind: String? = null,
    val insuranceCompany: String? = null
)
