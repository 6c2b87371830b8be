/*
 * Serializable submit result; each of its three flags becomes false when missing from decoded
 * input.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class RatingSubmitData(
    val submitted: Boolean = false,
    val serviceRecovery: Boolean = false,
    val publicReviewInvite: Boolean = false
)
