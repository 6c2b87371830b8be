/*
 * Holds one document request as a kotlinx.serialization data record in which only the id is
 * required.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Decoding fails when id is missing; any other absent field becomes null.
 */
@Serializable
data class DocumentRequest(
    val id: String,
    val docType: String? = null,
    val title: String? = null,
    val note: String? = null,
    val status: String? = null,
    val vehicleId: String? = null,
    val vehicleLabel: String? = null,
    val requestedAt: Long? = null,
    val fulfilledAt: Long? = null,
    val fulfilledDocumentId: String? = null,
)
