/*
 * Serializable wrapper around a JobPart list; an absent parts key decodes as empty.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class JobPartsData(
    val parts: List<JobPart> = emptyList(),
)
