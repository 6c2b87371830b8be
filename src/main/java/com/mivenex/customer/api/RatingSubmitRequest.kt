package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class RatingSubmitRequest(
    val ratingScore: Int,
    val feedback: String,
    val ratingBreakdown: RatingCategoryScores,
    val publishPermission: Boolean,
)
