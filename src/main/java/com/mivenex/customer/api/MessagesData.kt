/*
 * Serializable wrapper whose message list decodes as empty when the key is missing.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class MessagesData(
    val messages: List<Message> = emptyList(),
)
