/*
 * Holds metadata for one document as a serializable value, where only the id is required.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id is missing, while any other absent key becomes null.
 */
@Serializable
data class DocumentItem(
    val id: String,
    val name: String? = null,
    val docType: String? = null,
    val mime: String? = null,
    val sizeBytes: Long? = null,
    val uploadedAt: Long? = null,
    val uploadedBy: String? = null,
    val scanStatus: String? = null,
    val vehicleId: String? = null,
    val jobId: String? = null,
)
