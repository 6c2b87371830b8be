/*
 * Adapts a per-vehicle content-type function to the index-based form a lazy list expects.
 */
package com.mivenex.customer.feature.dashboard

import com.mivenex.customer.api.Vehicle

class DashboardItemsContentType(
    private val contentType: (Vehicle) -> Any?,
    private val items: List<Vehicle>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
