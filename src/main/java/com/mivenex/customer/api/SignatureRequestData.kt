/*
 * Serializable wrapper that nests a single SignatureRequest under a "request" key.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class SignatureRequestData(
    val request: SignatureRequest,
)
