package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** The standard reply wrapper: `{ success, data }`, or `{ success: false, code, error/message }`. */
@Serializable
data class Envelope<T>(
    val success: Boolean = false,
    val data: T? = null,
    val error: String? = null,
    val message: String? = null,
    val code: String? = null,
)
