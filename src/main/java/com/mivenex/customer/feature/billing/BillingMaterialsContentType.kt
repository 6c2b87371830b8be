/*
 * Maps an index to its item in items and returns contentType of that item, which may be null.
 */
package com.mivenex.customer.feature.billing

private class BillingMaterialsContentType(val contentType: (Any?) -> Any?, val items: List<Any?>) :
    (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
