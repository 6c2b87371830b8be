package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Whether the shop agreed to the agreement text, and which revision of that text
 * ([textVersion]) the agreement refers to.
 */
@Serializable
data class SignatureConsent(val agreed: Boolean, val textVersion: String)
