package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * One team member on the shop's about screen.
 */
@Serializable
data class ShopAboutTeamMember(val name: String? = null, val title: String? = null, val kind: String? = null, val photoUri: String? = null,
    val info: String? = null,
)
