/*
 * Serializable message record: only id and sender are required, and the other fields take their
 * defaults when absent.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class Message(
    val id: String,
    val sender: String,
    val senderName: String? = null,
    val body: String? = null,
    val attachmentDocumentIds: List<String> = emptyList(),
    val createdAt: Long? = null,
    val readAt: Long? = null,
)
