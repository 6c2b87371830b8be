package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * The captured signature being submitted — either a typed name or an
 * image.
 */
@Serializable
data class SignatureValue(
    val kind: String = "TYPED",
    val typedName: String? = null,
    /** Base64-encoded image data. */
    val imageBase64: String? = null,
)
