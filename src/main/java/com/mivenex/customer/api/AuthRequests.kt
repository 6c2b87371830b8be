package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(val username: String, val password: String)

@Serializable
data class MfaVerifyRequest(val mfaToken: String, val code: String, val trustDevice: Boolean = false)

@Serializable
data class RefreshRequest(val refreshToken: String)

/** The signed-in account carried by [AuthTokens]. */
@Serializable
data class Account(
    val id: String? = null,
    val username: String? = null,
    val accountType: String? = null,
)
