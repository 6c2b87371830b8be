/*
 * Pairs an eligibility flag with an optional rating; missing fields decode as false and null.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class RatingData(
    val eligible: Boolean = false,
    val rating: RatingInfo? = null,
)
