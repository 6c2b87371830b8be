/*
 * Maps a lazy list index to the vehicle at that position and draws a DropOffCard for it.
 */
package com.mivenex.customer.feature.analytics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mivenex.customer.api.AnalyticsVehicle

private class AnalyticsItemsContent(
    private val items: List<AnalyticsVehicle>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException.
        val item = items[index]
        DropOffCard(vehicle = item)
    }
}
