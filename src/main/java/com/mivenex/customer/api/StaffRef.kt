/*
 * Serializable staff reference holding an optional first name and role.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so either key may be absent when decoding.
 */
@Serializable
data class StaffRef(
    val firstName: String? = null,
    val role: String? = null,
)
