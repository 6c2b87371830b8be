package com.mivenex.customer.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * An e-signature request. Only [id] is required; every other field has a default.
 */
@Serializable
data class SignatureRequest(
    val id: String,
    val templateKey: String? = null,
    val title: String? = null,
    val status: String? = null,
    val documentVersion: String? = null,
    val vehicleId: String? = null,
    val jobId: String? = null,
    val estimateId: String? = null,
    val fields: List<SignatureField> = emptyList(),
    val fieldValues: JsonObject? = null,
    val expiresAt: Long? = null,
    val sentAt: Long? = null,
    val completedAt: Long? = null,
    val declineReason: String? = null,
    val returnedReason: String? = null,
)
