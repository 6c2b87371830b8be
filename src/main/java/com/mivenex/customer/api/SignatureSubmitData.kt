/*
 * Serializable result whose fields all have defaults, so missing JSON keys still decode.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class SignatureSubmitData(
    val completed: Boolean = false,
    val signedDocumentId: String? = null,
    val sha256: String? = null,
)
