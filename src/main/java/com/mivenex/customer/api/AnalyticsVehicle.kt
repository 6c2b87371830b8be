package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Per-vehicle entry in the customer's analytics.
 */
@Serializable
data class AnalyticsVehicle(
    val jobId: String? = null,
    val vehicleId: String? = null,
    val vehicleLabel: String? = null,
    val licensePlate: String? = null,
    val droppedAt: Long? = null,
    val jobStatus: String? = null,
    val releasedAt: Long? = null,
    val revenue: Double = 0.0,
    val percent: Double? = null,
    val owed: Double? = null,
    val paymentReady: Boolean = false,
)
