/*
 * Serializable flags for three account gates, each false unless present in the input.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class Gates(
    val mustChangePassword: Boolean = false,
    val mfaEnrollmentRequired: Boolean = false,
    val consentsOutdated: Boolean = false,
)
