/*
 * Holds analytics figures decoded with kotlinx.serialization, and each property has a default, so
 * a missing key never fails decoding.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Counts and revenue default to zero, while owed, pickup and percent default to null, so an absent
 * value differs from zero.
 */
@Serializable data class AnalyticsData(
    val kind: String? = null,
    val vehiclesDropped: Int = 0,
    val activeJobs: Int = 0,
    val completedJobs: Int = 0,
    val totalRevenue: Double = 0.0,
    val totalOwed: Double? = null,
    val readyForPickup: Double? = null,
    val defaultPercent: Double? = null,
    val vehicles: List<AnalyticsVehicle> = emptyList()
)
