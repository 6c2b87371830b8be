/*
 * Key function that maps any item to null.
 */
package com.mivenex.customer.feature.documents

internal val DocumentsItemKeyDefault: (Any?) -> Nothing? = { null }
