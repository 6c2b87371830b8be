package com.mivenex.customer.feature.documents

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.mivenex.customer.api.DocumentItem
import com.mivenex.customer.api.DocumentRequest

// Re-runs DocumentsContent with the same arguments when its scope recomposes.
@Composable
internal fun DocumentsScreenLambda(
    data: DocumentsUiData,
    billingJobId: String,
    selectedVehicleId: String,
    onOpenBilling: (String) -> Unit,
    onVehicleSelected: (String) -> Unit,
    uploadingIds: Set<String>,
    adHocUploading: Boolean,
    selectedDocType: Pair<String, String>,
    onDocTypeSelected: (Pair<String, String>) -> Unit,
    jobId: String,
    onRequestCamera: (DocumentRequest) -> Unit,
    onRequestGallery: (DocumentRequest) -> Unit,
    onViewDocument: (DocumentItem) -> Unit,
    onAdHocCamera: () -> Unit,
    onAdHocGallery: () -> Unit,
    modifier: Modifier
) {
    // Arguments are passed by position, so their order must match DocumentsContent's parameters.
    // Several share a type (three Strings, two DocumentRequest callbacks, two no-argument
    // callbacks), so a swap would still compile.
    DocumentsContent(
        data,
        billingJobId,
        selectedVehicleId,
        onOpenBilling,
        onVehicleSelected,
        uploadingIds,
        adHocUploading,
        selectedDocType,
        onDocTypeSelected,
        jobId,
        onRequestCamera,
        onRequestGallery,
        onViewDocument,
        onAdHocCamera,
        onAdHocGallery,
        modifier
    )
}
