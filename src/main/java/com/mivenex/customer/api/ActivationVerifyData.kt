package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Data returned when an activation is verified: the [activationToken] used
 * by the rest of the activation flow, an optional [customer] and whether
 * MFA is required.
 */
@Serializable
data class ActivationVerifyData(
    val activationToken: String,
    val customer: ActivationCustomer? = null,
    val mfaRequired: Boolean = false,
)
