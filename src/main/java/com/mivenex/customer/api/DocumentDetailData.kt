package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** A document's detail: the document and, optionally, its content as a `data:` URI. */
@Serializable
data class DocumentDetailData(
    val document: DocumentItem? = null,
    val dataUri: String? = null,
)
