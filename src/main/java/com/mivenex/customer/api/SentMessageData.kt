/*
 * Serializable response wrapper nesting the sent Message under one field.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class SentMessageData(val message: Message)
