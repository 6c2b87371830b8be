package com.mivenex.customer.feature.documents

// Maps a lazy-list index to the content type of the item at that index.
class DocumentsDocumentContentTypeLookup(
    private val contentType: ((Any?) -> Any?),
    private val items: List<Any?>
) : Function1<Int, Any?> {

    /**
     * An i outside items throws, and a null content type is returned unchanged.
     */
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items[i])
    }
}
