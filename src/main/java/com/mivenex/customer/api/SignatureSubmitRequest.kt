/*
 * Request body with raw JSON field values, signature and consent; only initials may be omitted.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class SignatureSubmitRequest(
    val fieldValues: JsonObject,
    val initials: String? = null,
    val signature: SignatureValue,
    val consent: SignatureConsent,
)
