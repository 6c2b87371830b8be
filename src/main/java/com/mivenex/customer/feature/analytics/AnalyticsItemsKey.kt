/*
 * Turns an (index, item) key function into an index-only one by looking up the vehicle at that
 * index.
 */
package com.mivenex.customer.feature.analytics

import com.mivenex.customer.api.AnalyticsVehicle

private class AnalyticsItemsKey(
    private val key: (Int, Any) -> Any,
    private val items: List<AnalyticsVehicle>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
