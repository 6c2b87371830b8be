/*
 * Serializable hold status for a job; missing fields decode as not on hold, with nulls.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class JobDelay(
    val onHold: Boolean = false,
    val reason: String? = null,
    val waitingOn: String? = null,
    val nextAction: String? = null,
)
