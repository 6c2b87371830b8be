/*
 * Serializable event record; every field defaults to null, so absent keys still decode.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class InsuranceEvent(
    val type: String? = null,
    val label: String? = null,
    val at: Long? = null,
    val state: String? = null,
    val detail: String? = null,
)
