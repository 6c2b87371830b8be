/*
 * Adapts a per-vehicle key function to an index-based one by looking up items[index].
 */
package com.mivenex.customer.feature.dashboard

import com.mivenex.customer.api.Vehicle

class DashboardItemsKey(
    private val key: (Vehicle) -> Any?,
    private val items: List<Vehicle>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
