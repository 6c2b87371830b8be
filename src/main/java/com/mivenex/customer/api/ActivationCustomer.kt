package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * The `customer` fragment of [ActivationVerifyData].
 */
@Serializable
data class ActivationCustomer(
    val firstName: String? = null,
)
