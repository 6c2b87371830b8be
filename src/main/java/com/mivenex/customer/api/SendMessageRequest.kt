/*
 * Kotlinx-serializable message-send payload; body and attachment document IDs default to null, so
 * either may be omitted.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val body: String? = null,
    val attachmentDocumentIds: List<String>? = null,
)
