/*
 * Serializable conversation record; subject and last-message fields default to null, and unread
 * count defaults to zero.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class Conversation(
    val id: String,
    val subjectLabel: String? = null,
    val lastMessage: String? = null,
    val lastMessageAt: Long? = null,
    val unreadCount: Int = 0,
)
