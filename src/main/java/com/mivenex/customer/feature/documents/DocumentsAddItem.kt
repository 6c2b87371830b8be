/*
 * Renders the add-document section of a lazy list: a section label, then an AddDocumentCard that
 * gets the vehicles from the screen data plus the caller's upload flag, current selections and
 * callbacks, each passed through as is.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

@Composable
internal fun LazyItemScope.DocumentsAddItem(
    data: DocumentsUiData,
    adHocUploading: Boolean,
    selectedDocType: Pair<String, String>,
    onDocTypeSelected: (Pair<String, String>) -> Unit,
    selectedVehicleId: String?,
    onVehicleSelected: (String) -> Unit,
    onAdHocCamera: () -> Unit,
    onAdHocGallery: () -> Unit
) {
    SectionLabel(Str.t("docs_add"))
    Spacer(Modifier.height(10.dp))
    // The card gets the current doc type and vehicle as values and reports changes through the two
    // selection callbacks.
    AddDocumentCard(
        data.vehicles,
        adHocUploading,
        selectedDocType,
        onDocTypeSelected,
        selectedVehicleId,
        onVehicleSelected,
        onAdHocCamera,
        onAdHocGallery
    )
    Spacer(Modifier.height(20.dp))
}
