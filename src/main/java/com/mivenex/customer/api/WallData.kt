/*
 * Serializable payload of optional job details plus wall events; every field may be omitted when
 * decoding.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class WallData(
    val jobId: String? = null,
    val roNumber: String? = null,
    val vehicleLabel: String? = null,
    val events: List<WallEvent> = emptyList(),
)
