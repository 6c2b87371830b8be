package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** Versions of the three consent texts. */
@Serializable
data class ConsentVersions(
    val termsVersion: String,
    val ecommVersion: String,
    val esignVersion: String,
)
