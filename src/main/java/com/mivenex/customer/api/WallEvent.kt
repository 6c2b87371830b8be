/*
 * Serializable record of one wall event; omitted optional fields decode as null, and stageOrder as
 * zero.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class WallEvent(
    val id: String,
    val phaseId: String? = null,
    val type: String,
    val stageName: String? = null,
    val stageOrder: Int = 0,
    val at: Long? = null,
    val by: String? = null,
)
