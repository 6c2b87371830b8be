/*
 * Maps an index to the item at that position in items, then returns key applied to it; an
 * out-of-range index throws.
 */
package com.mivenex.customer.feature.billing

private class BillingOtherLinesKey(val key: (Any?) -> Any, val items: List<Any?>) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
