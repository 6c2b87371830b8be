/*
 * Serializable holder for a list of NotificationItem values, which is empty when decoded input
 * lacks the field.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsData(
    val notifications: List<NotificationItem> = emptyList()
)
