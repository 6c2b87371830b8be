/*
 * Lazy-list item that draws the document at index as a DocumentRow, followed by a 10 dp gap.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.api.DocumentItem

@Composable
internal fun LazyItemScope.DocumentsDocumentItem(
    items: List<DocumentItem>,
    onViewDocument: (DocumentItem) -> Unit,
    index: Int
) {
    // index must be within items, or this lookup throws IndexOutOfBoundsException.
    val doc = items[index]
    DocumentRow(doc, { onViewDocument(doc) })
    Spacer(Modifier.height(10.dp))
}
