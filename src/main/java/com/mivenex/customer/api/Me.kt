package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/// Account and shop, each `null` when absent, plus the badge counts.
@Serializable
data class Me(
    val account: MeAccount? = null,
    val shop: MeShop? = null,
    val badges: MeBadges = MeBadges(),
)
