/*
 * Lazy-list item that draws the request at index as a RequestCard, with camera and gallery actions
 * bound to that request, followed by a 10 dp gap.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.api.DocumentRequest

@Composable
internal fun LazyItemScope.DocumentsRequestItem(
    items: List<DocumentRequest>,
    uploadingIds: Set<String>,
    onRequestCamera: (DocumentRequest) -> Unit,
    onRequestGallery: (DocumentRequest) -> Unit,
    index: Int
) {
    val req = items[index]
    RequestCard(
        req,
        req.id in uploadingIds,
        { onRequestCamera(req) },
        { onRequestGallery(req) }
    )
    Spacer(Modifier.height(10.dp))
}
