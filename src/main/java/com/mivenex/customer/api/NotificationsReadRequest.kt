/*
 * Serializable request with an optional all flag and an optional id list; both stay null unless
 * set.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsReadRequest(
    val all: Boolean? = null,
    val ids: List<String>? = null
)
