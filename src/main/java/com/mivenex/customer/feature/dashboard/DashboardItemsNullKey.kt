/*
 * A key function that returns null for every vehicle it receives.
 */
package com.mivenex.customer.feature.dashboard

import com.mivenex.customer.api.Vehicle

object DashboardItemsNullKey : Function1<Vehicle, Nothing?> {
    override fun invoke(vehicle: Vehicle): Nothing? =
        null
}
