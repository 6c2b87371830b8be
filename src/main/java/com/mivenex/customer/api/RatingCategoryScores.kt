/*
 * Three integer category scores, each decoding as zero when its field is absent.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class RatingCategoryScores(
    val communication: Int = 0,
    val quality: Int = 0,
    val timeliness: Int = 0,
)
