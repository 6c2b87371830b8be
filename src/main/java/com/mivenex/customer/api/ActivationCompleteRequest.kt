package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Request body that completes an account activation with the chosen
 * credentials and the accepted [ConsentVersions].
 */
@Serializable
data class ActivationCompleteRequest(
    val username: String,
    val password: String,
    val consents: ConsentVersions,
)
