package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * One phase as the customer app shows it on the tracker.
 */
@Serializable
data class TrackerStage(
    val phaseId: String? = null,
    val name: String,
    val spanishName: String? = null,
    val order: Int = 0,
    val state: String,
    val startedAt: Long? = null,
    val completedAt: Long? = null,
    val newPhotoCount: Int = 0,
    val assignedTo: StaffRef? = null,           // the staff member assigned to this phase, or null
    val beforePhotos: List<String> = emptyList(),
    val afterPhotos: List<String> = emptyList(),
)
