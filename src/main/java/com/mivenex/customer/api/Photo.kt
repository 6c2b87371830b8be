package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Gallery photo as received over the wire. Property names are used
 * verbatim as the serialized keys; optional fields default to null.
 */
@Serializable
data class Photo(
    val id: String,
    val url: String,
    val thumbnailUrl: String? = null,
    val category: String? = null,
    val caption: String? = null,
    val takenAt: Long? = null,
    val publishedAt: Long? = null,
    val stageName: String? = null,
    val allowDownload: Boolean = false,
    val mediaKind: String = "PHOTO",
)
