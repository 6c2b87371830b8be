package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class MeShop(
    val name: String? = null,
    val logoUri: String? = null,
)

@Serializable
data class MeBadges(
    val unreadNotifications: Int = 0,
    val unreadMessages: Int = 0,
)

/** Reply of the mark-read endpoints: how many items changed. */
@Serializable
data class MarkReadData(val updated: Int = 0)

/** One change of a job's estimated completion date. */
@Serializable
data class EcdChange(
    val from: Long? = null,
    val to: Long? = null,
    val reason: String? = null,
    val at: Long? = null,
)
