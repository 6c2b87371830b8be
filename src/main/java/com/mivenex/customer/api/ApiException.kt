/*
 * Exception carrying the same code, MFA and retry fields as ApiErrorBody, plus an HTTP status
 * defaulting to 0.
 */
package com.mivenex.customer.api

class ApiException(
    val code: String?,
    override val message: String,
    val httpStatus: Int = 0,
    val mfaToken: String? = null,
    val method: String? = null,
    val maskedDestination: String? = null,
    val retryAfterMs: Long? = null,
) : Exception(message)
