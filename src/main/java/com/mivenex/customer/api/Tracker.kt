/*
 * Holds one job's tracking state, including status, completion estimate and its history, delay and
 * stages, for kotlinx.serialization.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Only jobId is required, and absent keys decode to null or empty lists.
 */
@Serializable
data class Tracker(
    val jobId: String,
    val roNumber: String? = null,
    val jobStatus: String? = null,
    val estimatedCompletion: Long? = null,
    val ecdHistory: List<EcdChange> = emptyList(),
    val delay: TrackerDelay? = null,
    val nextAction: String? = null,
    val currentStageIndex: Int? = null,
    val stages: List<TrackerStage> = emptyList(),
)
