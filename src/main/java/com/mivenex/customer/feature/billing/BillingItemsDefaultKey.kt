/*
 * A key function that ignores its argument and returns null for every item.
 */
package com.mivenex.customer.feature.billing

private data object BillingItemsDefaultKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? {
        return null
    }
}
