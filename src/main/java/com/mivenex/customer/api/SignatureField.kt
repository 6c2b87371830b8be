/*
 * Serializable field description; required defaults to false and label to null when omitted.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class SignatureField(
    val key: String,
    val type: String,
    val required: Boolean = false,
    val label: String? = null,
)
