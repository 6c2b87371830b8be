/*
 * Serializable wrapper for a list of document requests, empty when the field is absent.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class DocumentRequestsData(
    val requests: List<DocumentRequest> = emptyList(),
)
