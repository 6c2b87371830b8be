/*
 * Models a rating submission as idle, in progress, succeeded with the sent score and publish
 * choice, or failed with a message.
 */
package com.mivenex.customer.feature.rating

import com.mivenex.customer.api.RatingSubmitData

sealed interface RatingSubmitState {

    data object Idle : RatingSubmitState

    data object Submitting : RatingSubmitState

    data class Done(
        val result: RatingSubmitData,
        val score: Int,
        val publishPermission: Boolean,
    ) : RatingSubmitState

    data class Failed(val message: String) : RatingSubmitState
}
