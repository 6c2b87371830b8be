/*
 * Holds delay state; every field has a default, so missing JSON keys decode as an inactive delay.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class TrackerDelay(
    val active: Boolean = false,
    val reason: String? = null,
    val waitingOn: String? = null,
    val since: Long? = null,
)
