/*
 * Serializable wrapper for a list of documents, empty when the field is missing.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class DocumentsData(
    val documents: List<DocumentItem> = emptyList(),
)
