package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** Error body `{ success, message, error, ... }` returned by the API. */
@Serializable
data class ApiErrorBody(
    val success: Boolean = false,
    val message: String? = null,
    val error: String? = null,
    val code: String? = null,
    val mfaToken: String? = null,
    val method: String? = null,
    val maskedDestination: String? = null,
    val retryAfterMs: Long? = null,
)
