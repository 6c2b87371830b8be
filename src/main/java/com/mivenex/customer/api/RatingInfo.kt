/*
 * Serializable rating record whose omitted fields decode to zero score, null feedback and
 * timestamp, and no permission.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class RatingInfo(
    val score: Int = 0,
    val feedback: String? = null,
    val createdAt: Long? = null,
    val publishPermission: Boolean = false
)
