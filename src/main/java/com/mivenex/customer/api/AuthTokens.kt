/*
 * Holds an access and refresh token pair, with account and gates optional.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokens(
    val accessToken: String,
    val refreshToken: String,
    val account: Account? = null,
    val gates: Gates? = null,
)
