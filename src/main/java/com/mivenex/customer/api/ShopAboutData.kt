package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** The shop's about page; [team] members have kind "MANAGER" or "SUPERVISOR". */
@Serializable
data class ShopAboutData(
    val name: String? = null,
    val logoUri: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val team: List<ShopAboutTeamMember> = emptyList(),
)
