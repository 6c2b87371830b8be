/*
 * Serializable wrapper for a list of conversations, which defaults to empty when the field is
 * absent.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class ConversationsData(
    val conversations: List<Conversation> = emptyList(),
)
