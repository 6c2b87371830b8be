/*
 * Serializable upload result whose id and scan status default to null when absent.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class DocumentUploadData(
    val documentId: String? = null,
    val scanStatus: String? = null,
)
