/*
 * Serializable insurance record whose insurer and claim number default to null and whose events
 * default to empty.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InsuranceData(
    val insurer: String? = null,
    val claimNumber: String? = null,
    val events: List<InsuranceEvent> = emptyList(),
)
