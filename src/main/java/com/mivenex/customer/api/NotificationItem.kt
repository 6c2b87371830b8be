package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** One inbox entry; [readAt] is null while unread. */
@Serializable
data class NotificationItem(
    val id: String,
    val title: String? = null,
    val body: String? = null,
    val createdAt: Long? = null,
    val readAt: Long? = null,
)
