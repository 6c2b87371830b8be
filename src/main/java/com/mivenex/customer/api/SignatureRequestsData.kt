/*
 * Serializable wrapper listing SignatureRequest values; a missing "requests" key decodes as empty.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class SignatureRequestsData(
    val requests: List<SignatureRequest> = emptyList(),
)
