package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class Vehicle(
    val id: String,
    val year: Int? = null,
    val make: String? = null,
    val model: String? = null,
    val licensePlate: String? = null,
    val vinMasked: String? = null,
    val roNumber: String? = null,
    val activeJobId: String? = null,
    val photoUrl: String? = null,
)
