/*
 * Describes one part on a job as a record that kotlinx serialization can encode and decode.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so decoding input without it fails; any other absent field becomes
 * null, false or zero.
 */
@Serializable
data class JobPart(
    val id: String,
    val description: String? = null,
    val quantity: Double = 0.0,
    val status: String? = null,
    val orderedAt: Long? = null,
    val expectedArrival: Long? = null,
    val receivedAt: Long? = null,
    val backordered: Boolean = false,
    val delayed: Boolean = false,
    val installed: Boolean = false,
    val partNumber: String? = null,
    val vendor: String? = null,
    val unitPrice: Double? = null,
    val totalPrice: Double? = null
)
