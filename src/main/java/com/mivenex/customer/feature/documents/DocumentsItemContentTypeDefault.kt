/*
 * Content-type function that maps any item to null.
 */
package com.mivenex.customer.feature.documents

internal val DocumentsItemContentTypeDefault: (Any?) -> Nothing? = { null }
