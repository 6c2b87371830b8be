/*
 * Holds a serializable job record; every property has a default, so payloads missing any key still
 * decode.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Unlike the nullable fields, ecdHistory defaults to an empty list, never null.
 */
@Serializable
data class Job(
    val id: String? = null,
    val status: String? = null,
    val roNumber: String? = null,
    val checkInDate: Long? = null,
    val estimatedCompletionDate: Long? = null,
    val completedAt: Long? = null,
    val delay: JobDelay? = null,
    val ecdHistory: List<EcdChange> = emptyList(),
    val serviceAdvisor: StaffRef? = null,
    val supervisor: StaffRef? = null,
)
