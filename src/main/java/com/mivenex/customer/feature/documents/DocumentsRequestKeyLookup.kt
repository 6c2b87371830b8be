package com.mivenex.customer.feature.documents

// Maps a lazy-list index to the key of the item at that index.
class DocumentsRequestKeyLookup(
    private val key: ((Any?) -> Any?),
    private val items: List<Any?>
) : Function1<Int, Any?> {

    /**
     * An i outside items throws IndexOutOfBoundsException, and the key may be null.
     */
    override fun invoke(i: Int): Any? {
        return key.invoke(items[i])
    }
}
