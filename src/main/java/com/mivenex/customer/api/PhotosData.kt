/*
 * Serializable wrapper for a photo list; a missing field decodes as an empty list.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class PhotosData(
    val photos: List<Photo> = emptyList(),
)
