package com.mivenex.customer.feature.analytics

import com.mivenex.customer.api.AnalyticsVehicle

/**
 * Content-type lookup for the vehicle list. Every valid index yields null.
 */
private class AnalyticsItemsType(
    private val items: List<AnalyticsVehicle>,
) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
