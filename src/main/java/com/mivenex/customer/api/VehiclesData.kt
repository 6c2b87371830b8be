/*
 * Serializable holder for a vehicle list that defaults to empty.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable
data class VehiclesData(
    val vehicles: List<Vehicle> = emptyList(),
)
