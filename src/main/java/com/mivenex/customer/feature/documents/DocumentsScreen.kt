/*
 * Shows a customer's pending document requests and uploaded documents, and lets them upload an
 * image from the camera or gallery, either for a request or on their own initiative.
 * DocumentsScreen gets a DocumentsViewModel, collects its state flows and owns one camera launcher
 * and one gallery launcher. Before launching, each button callback sets pendingRequest: a request
 * means a targeted upload, and null means an ad-hoc upload using the chosen type and vehicle. Each
 * launcher callback reads that target and then clears it. DocumentsContent filters the loaded data
 * by vehicle and lays out the sections, while the card composables below draw the rows, pickers
 * and chips. Upload error and success messages come from the model, appear as snackbars and are
 * then cleared on the model.
 */
package com.mivenex.customer.feature.documents

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.api.DocumentItem
import com.mivenex.customer.api.DocumentRequest
import com.mivenex.customer.api.Vehicle
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill
import com.mivenex.customer.ui.theme.glassShape
import com.mivenex.customer.ui.theme.pillShape
import kotlinx.serialization.json.Json

/** Saves the pending request target as its JSON. */
private val requestSaver = Saver<DocumentRequest?, String>(
    { it?.let { Json.encodeToString(DocumentRequest.serializer(), it) } },
    { Json.decodeFromString(DocumentRequest.serializer(), it) },
)

/** Doc types a customer can upload, paired with their label keys. */
private val DOC_TYPES = listOf(
    "DRIVERS_LICENSE" to "docs_type_drivers_license",
    "REGISTRATION" to "docs_type_registration",
    "INSURANCE_CARD" to "docs_type_insurance_card",
    "INSURANCE_POLICY" to "docs_type_insurance_policy",
    "CLAIM" to "docs_type_claim",
    "POLICE_REPORT" to "docs_type_police_report",
    "TOW_RECEIPT" to "docs_type_tow_receipt",
    "RENTAL_AGREEMENT" to "docs_type_rental_agreement",
    "PRIOR_ESTIMATE" to "docs_type_prior_estimate",
    "PHOTO" to "docs_type_photo",
    "OTHER" to "docs_type_other",
)

@Composable
private fun docTypeLabel(docType: String): String =
    DOC_TYPES.firstOrNull { it.first == docType }?.let { Str.t(it.second) }
        ?: docType.replace('_', ' ')
            .lowercase()
            .replaceFirstChar { it.uppercase() }

/**
 * Entry screen for documents. A non-null vehicleId limits the lists to that vehicle and preselects
 * it for ad-hoc uploads. A usable billingJobId adds a billing link that passes the id to
 * onOpenBilling.
 */
@Composable
fun DocumentsScreen(
    onBack: () -> Unit,
    vehicleId: String? = null,
    billingJobId: String? = null,
    onOpenBilling: (String) -> Unit = {},
) {
    // The app container supplies the apiClient that the factory hands to the ViewModel.
    val app = appContainer()
    // The key includes the vehicle id, so each vehicle filter gets its own ViewModel in the same
    // store. A null id shares the key "documents-all".
    val model = viewModel<DocumentsViewModel>(
        key = "documents-${vehicleId ?: "all"}",
        factory = viewModelFactory { initializer { DocumentsViewModel(app.apiClient) } },
    )

    val state by model.docs.collectAsState()
    // Holds the ids of requests with an upload in flight. Each request row checks this set to swap
    // its chips for a spinner.
    val uploading by model.uploadingRequestIds.collectAsState()
    // Separate flag for the ad-hoc card, because ad-hoc uploads have no request id to put in the
    // set.
    val adHocUploading by model.adHocUploading.collectAsState()
    val uploadError by model.uploadError.collectAsState()
    val uploadSuccess by model.uploadSuccess.collectAsState()
    val ctx = LocalContext.current

    val snackbarHostState = remember { SnackbarHostState() }

    // Uses plain remember and is not saved, unlike the picker state below, so an open viewer is
    // gone after the activity is recreated.
    var viewingDocument by remember { mutableStateOf<DocumentItem?>(null) }

    // Ad-hoc upload state (type picker + vehicle picker live at the screen level). It and the
    // pending request below are saved, so they outlive a rotation while the camera or picker is open.
    var selectedDocType by rememberSaveable { mutableStateOf(DOC_TYPES.first()) }
    // Keyed on vehicleId, so it resets to the new id whenever the screen is shown for a different
    // vehicle. It starts null when no vehicle was passed in.
    var selectedVehicleId by rememberSaveable(vehicleId) { mutableStateOf(vehicleId) }

    // Pending request target: set when the user taps a row's Take photo or Upload chip,
    // consumed by the one camera/gallery launcher pair below. It is saved as JSON.
    var pendingRequest by rememberSaveable(stateSaver = requestSaver) { mutableStateOf<DocumentRequest?>(null) }

    // Blank billing-job ids and the "none" placeholder are ignored.
    val safeBillingJobId = billingJobId?.takeIf { it.isNotBlank() && it != "none" }

    // GetContent hands back the picked content Uri, or null if the user backs out. The target is
    // copied first because it is cleared before the upload starts. A null target sends an ad-hoc
    // upload with the currently selected type and vehicle.
    val pendingGallery =
        rememberLauncherForActivityResult(
            ActivityResultContracts.GetContent(),
        ) { uri ->
            val target = pendingRequest
            // Cleared even on cancel, so a stale request cannot be applied to a later ad-hoc pick.
            pendingRequest = null
            if (uri != null) {
                // The content resolver is passed along so the model can read the picked Uri.
                if (target != null) model.upload(target, uri, ctx.contentResolver)
                else model.uploadAdHoc(selectedDocType.first, selectedVehicleId, uri, ctx.contentResolver)
            }
        }
    // TakePicturePreview returns a small Bitmap, or null on cancel. The routing matches the
    // gallery callback, using the Bitmap overloads of upload and uploadAdHoc.
    val pendingCamera =
        rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicturePreview(),
        ) { bitmap ->
            val target = pendingRequest
            pendingRequest = null
            if (bitmap != null) {
                if (target != null) model.upload(target, bitmap)
                else model.uploadAdHoc(selectedDocType.first, selectedVehicleId, bitmap)
            }
        }

    // Keyed on the message. showSnackbar suspends until the snackbar is dismissed, and the message
    // is then cleared on the model. Going back to null lets the same text set again later start
    // this effect anew.
    LaunchedEffect(uploadError) {
        uploadError?.let {
            snackbarHostState.showSnackbar(it)
            model.clearUploadError()
        }
    }
    // Same show-then-clear cycle as for errors, here for success messages.
    LaunchedEffect(uploadSuccess) {
        uploadSuccess?.let {
            snackbarHostState.showSnackbar(it)
            model.clearUploadSuccess()
        }
    }

    // The transparent container lets the background behind the screen show through. The body
    // switches on the load state, and Retry calls model.load().
    Scaffold(
        topBar = { SpTopBar(title = DocumentsTitleText, onBack = onBack) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent,
    ) { innerPadding ->
        when (val s = state) {
            is UiState.Loading -> LoadingState(Modifier.padding(innerPadding))
            is UiState.Error -> ErrorState(s.message, Modifier.padding(innerPadding), onRetry = { model.load() })
            is UiState.Success -> DocumentsContent(
                data = s.data,
                vehicleId = vehicleId,
                billingJobId = safeBillingJobId,
                onOpenBilling = onOpenBilling,
                onViewDocument = { viewingDocument = it },
                uploadingIds = uploading,
                adHocUploading = adHocUploading,
                selectedDocType = selectedDocType,
                onDocTypeSelected = { selectedDocType = it },
                selectedVehicleId = selectedVehicleId,
                onVehicleSelected = { selectedVehicleId = it },
                onRequestCamera = { req ->
                    pendingRequest = req
                    pendingCamera.launch(null)
                },
                onRequestGallery = { req ->
                    pendingRequest = req
                    pendingGallery.launch("image/*")
                },
                onAdHocCamera = {
                    pendingRequest = null
                    pendingCamera.launch(null)
                },
                onAdHocGallery = {
                    pendingRequest = null
                    pendingGallery.launch("image/*")
                },
                modifier = Modifier.padding(innerPadding),
            )
        }
    }

    // Drawn after the Scaffold so the viewer sits on top of it. Dismissing it resets
    // viewingDocument to null, which removes the dialog.
    viewingDocument?.let { doc ->
        DocumentViewerDialog(document = doc, onDismiss = { viewingDocument = null })
    }
}

/**
 * Builds the scrolling list from loaded data. It holds no state of its own: every selection and
 * launch is sent upward through the callbacks.
 */
@Composable
private fun DocumentsContent(
    data: DocumentsUiData,
    vehicleId: String?,
    billingJobId: String?,
    onOpenBilling: (String) -> Unit,
    onViewDocument: (DocumentItem) -> Unit,
    uploadingIds: Set<String>,
    adHocUploading: Boolean,
    selectedDocType: Pair<String, String>,
    onDocTypeSelected: (Pair<String, String>) -> Unit,
    selectedVehicleId: String?,
    onVehicleSelected: (String) -> Unit,
    onRequestCamera: (DocumentRequest) -> Unit,
    onRequestGallery: (DocumentRequest) -> Unit,
    onAdHocCamera: () -> Unit,
    onAdHocGallery: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With vehicleId "v1", only requests whose vehicleId is "v1" stay. A null vehicleId keeps the
    // whole list.
    val requests = vehicleId?.let { id -> data.requests.filter { it.vehicleId == id } } ?: data.requests
    val docs = vehicleId?.let { id -> data.documents.filter { it.vehicleId == id } } ?: data.documents
    // Only requests with status "PENDING" are listed. Any other status is not shown anywhere on
    // this screen.
    val pendingRequests = requests.filter { it.status == "PENDING" }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
    ) {
        // Link to billing, only shown when a billing job id was passed in.
        if (billingJobId != null) {
            // Added only when the caller passed a billing job id that survived the blank and
            // "none" check.
            item { DocumentsBillingItem(onOpenBilling, billingJobId) }
        }

        // Ad-hoc upload — customer-initiated uploads, no staff request required.
        item {
            // Gets the unfiltered data, so the ad-hoc card sees the full set of data, not just the
            // vehicle filter's subset.
            DocumentsAddItem(
                data = data,
                adHocUploading = adHocUploading,
                selectedDocType = selectedDocType,
                onDocTypeSelected = onDocTypeSelected,
                selectedVehicleId = selectedVehicleId,
                onVehicleSelected = onVehicleSelected,
                onAdHocCamera = onAdHocCamera,
                onAdHocGallery = onAdHocGallery,
            )
        }

        // Requests still waiting on the customer.
        item { DocumentsNeededBySectionLabel() }
        // An empty pending list shows a single placeholder item instead of rows.
        if (pendingRequests.isEmpty()) {
            item { NothingNeededText() }
        } else {
            // Rows are keyed by request id, so they keep their identity when the list changes.
            // LazyColumn requires these keys to be unique.
            items(pendingRequests.size, key = { pendingRequests[it].id }) { index ->
                DocumentsRequestItem(pendingRequests, uploadingIds, onRequestCamera, onRequestGallery, index)
            }
            // The gap before the next section appears only when at least one request is pending.
            item { DocumentsSpacer() }
        }

        item { YourDocumentsSectionLabel() }
        // Documents follow the same empty-or-rows pattern as the requests, but no spacer comes
        // after them.
        if (docs.isEmpty()) {
            item { NoneYetText() }
        } else {
            // Keyed by document id, which must also be unique within the list.
            items(docs.size, key = { docs[it].id }) { index ->
                DocumentsDocumentItem(docs, onViewDocument, index)
            }
        }
    }
}

/**
 * A full-width tappable card. The weighted text column pushes the open-in-new icon to the trailing
 * edge.
 */
@Composable
internal fun BillingLinkCard(onClick: () -> Unit) {
    GlassCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        contentPadding = PaddingValues(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Filled.Assignment, null, tint = SpColors.orange)
            Column(
                Modifier
                    .padding(start = 12.dp)
                    .weight(1f),
            ) {
                Text(Str.t("docs_billing_title"), style = MaterialTheme.typography.bodyMedium, color = Color.White)
                Text(
                    Str.t("docs_billing_hint"),
                    style = MaterialTheme.typography.bodySmall,
                    color = SpColors.slate,
                )
            }
            Icon(Icons.AutoMirrored.Filled.OpenInNew, null, tint = SpColors.slateDim)
        }
    }
}

/**
 * Card for customer-initiated uploads. The type picker, vehicle picker and both chips are disabled
 * while uploading is true, and a spinner is shown below them.
 */
@Composable
internal fun AddDocumentCard(
    vehicles: List<Vehicle>,
    uploading: Boolean,
    selectedDocType: Pair<String, String>,
    onDocTypeSelected: (Pair<String, String>) -> Unit,
    selectedVehicleId: String?,
    onVehicleSelected: (String) -> Unit,
    onCamera: () -> Unit,
    onGallery: () -> Unit,
) {
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = Str.t("docs_add_hint"),
            style = MaterialTheme.typography.bodyMedium,
            color = SpColors.slate,
        )

        Spacer(Modifier.height(12.dp))
        // The options are built from DOC_TYPES in the same order, so the index reported back maps
        // straight to DOC_TYPES[it]. The value shown is the translated label of the selected pair.
        GlassDropdown(
            label = Str.t("docs_doc_type"),
            value = Str.t(selectedDocType.second),
            enabled = !uploading,
            options = DOC_TYPES.map { Str.t(it.second) },
            onSelected = { onDocTypeSelected(DOC_TYPES[it]) },
        )

        // Vehicle picker only when there is more than one vehicle.
        if (vehicles.size > 1) {
            Spacer(Modifier.height(8.dp))
            val vehicleLabel = Str.t("common_vehicle")
            // Each label joins year, make and model, leaving out nulls. For example 2019, null,
            // "Civic" gives "2019 Civic", and all three null gives "", which falls back to the
            // generic vehicle label.
            val labels = vehicles.map { v ->
                listOfNotNull(v.year?.toString(), v.make, v.model).joinToString(" ")
                    .ifBlank { vehicleLabel }
            }
            // indexOfFirst returns -1 when the selection is null or matches no vehicle. Coercing
            // to 0 then shows the first vehicle's label.
            val selectedIndex = vehicles.indexOfFirst { it.id == selectedVehicleId }.coerceAtLeast(0)
            // onSelected maps the chosen index back to that vehicle's id.
            GlassDropdown(
                label = Str.t("common_vehicle"),
                value = labels[selectedIndex],
                enabled = !uploading,
                options = labels,
                onSelected = { onVehicleSelected(vehicles[it].id) },
            )
        }

        Spacer(Modifier.height(14.dp))
        // Both chips use weight 1f, so they split the row width equally around the 12dp gap.
        androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.Top) {
            ActionChip(
                text = Str.t("docs_take_photo"),
                icon = PhotoCameraIcon,
                enabled = !uploading,
                modifier = Modifier.weight(1f),
                onClick = onCamera,
            )
            Spacer(Modifier.width(12.dp))
            ActionChip(
                text = Str.t("docs_upload"),
                icon = PhotoLibraryIcon,
                enabled = !uploading,
                modifier = Modifier.weight(1f),
                onClick = onGallery,
            )
        }
        // Only shown while an upload is in flight. It sits below the disabled chips rather than
        // replacing them.
        if (uploading) {
            Spacer(Modifier.height(12.dp))
            androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                    color = SpColors.blue,
                )
                Text(
                    Str.t("docs_uploading"),
                    style = MaterialTheme.typography.bodySmall,
                    color = SpColors.slate,
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
        }
    }
}

/** Full-width, tap-only dropdown styled like the rest of the glass UI. */
@Composable
private fun GlassDropdown(
    label: String,
    value: String,
    enabled: Boolean,
    options: List<String>,
    onSelected: (Int) -> Unit,
) {
    // Local open or closed state. Tapping the row sets it to true only when enabled. Dismissing
    // the menu or picking an item sets it back to false.
    var expanded by remember { mutableStateOf(false) }
    Box {
        androidx.compose.foundation.layout.Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(SpColors.glassFill)
                .border(1.dp, SpColors.glassBorder, RoundedCornerShape(14.dp))
                .clickable(enabled = enabled) { expanded = true }
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(label, fontSize = 11.sp, color = SpColors.slateDim)
                Text(value, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
            }
            Icon(Icons.Default.ArrowDropDown, Str.t("docs_choose_cd", label), tint = SpColors.slate)
        }
        // The Box anchors the menu to the row. Each item closes the menu before reporting its
        // index to onSelected.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(Color(0xFF121A2E)),
        ) {
            options.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { DocumentsGlassDropdownOption(option) },
                    onClick = {
                        expanded = false
                        onSelected(index)
                    },
                )
            }
        }
    }
}

/**
 * Pill-shaped button with a minimum height of 44dp. The enabled flag only decides whether the
 * click handler runs.
 */
@Composable
private fun ActionChip(
    text: String,
    icon: @Composable () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    androidx.compose.foundation.layout.Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
        modifier = modifier
            .heightIn(min = 44.dp)
            .clip(pillShape)
            .background(SpColors.glassFill)
            .border(1.dp, SpColors.glassBorder, pillShape)
            .clickable(enabled = enabled, onClick = onClick),
    ) {
        icon()
        Spacer(Modifier.width(8.dp))
        Text(text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
    }
}

/**
 * Row for one pending request. IntrinsicSize.Min sizes the row to its content, so the
 * fillMaxHeight accent bar matches the card's height.
 */
@Composable
internal fun RequestCard(
    request: DocumentRequest,
    uploading: Boolean,
    onCamera: () -> Unit,
    onGallery: () -> Unit,
) {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(glassShape)
            .background(SpColors.glassFill)
            .border(1.dp, SpColors.glassBorder, glassShape),
    ) {
        // A 3dp vertical strip that fades from solid orange at the top to 30% alpha at the bottom.
        Box(
            Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(
                    Brush.verticalGradient(
                        listOf(SpColors.orange, SpColors.orange.copy(alpha = 0.3f)),
                    ),
                ),
        )
        Column(Modifier.padding(16.dp)) {
            androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
                // Title falls back in order: the request's title, then its doc type label, then a
                // generic request string.
                Text(
                    text = request.title ?: request.docType?.let { docTypeLabel(it) } ?: Str.t("docs_request_fallback"),
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                    modifier = Modifier.weight(1f),
                )
                StatusPill(Str.t("docs_needed_pill"), SpColors.orange)
            }
            // The note and the vehicle label are each shown only when non-blank.
            request.note?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = SpColors.slate,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            request.vehicleLabel?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = SpColors.slateDim,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            Spacer(Modifier.height(14.dp))
            // While this request's id is uploading, a spinner replaces the chips, so the same row
            // cannot start a second upload.
            if (uploading) {
                androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                        color = SpColors.blue,
                    )
                    Text(
                        Str.t("docs_uploading"),
                        style = MaterialTheme.typography.bodySmall,
                        color = SpColors.slate,
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
            } else {
                androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.Top) {
                    ActionChip(
                        text = Str.t("docs_take_photo"),
                        icon = RequestCameraIcon,
                        enabled = true,
                        modifier = Modifier.weight(1f),
                        onClick = onCamera,
                    )
                    Spacer(Modifier.width(12.dp))
                    ActionChip(
                        text = Str.t("docs_upload"),
                        icon = RequestLibraryIcon,
                        enabled = true,
                        modifier = Modifier.weight(1f),
                        onClick = onGallery,
                    )
                }
            }
        }
    }
}

/**
 * Tappable card for one uploaded document. It shows its name, a subtitle with type and date, and
 * an optional uploader tag.
 */
@Composable
internal fun DocumentRow(document: DocumentItem, onClick: () -> Unit) {
    GlassCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        contentPadding = PaddingValues(12.dp),
    ) {
        androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier =
                    Modifier.size(42.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(SpColors.blue.copy(alpha = 0.12f))
                        .border(1.dp, SpColors.glassBorder, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.Description,
                    null,
                    tint = SpColors.blue,
                    modifier = Modifier.size(22.dp),
                )
            }

            Column(
                modifier =
                    Modifier.weight(1f)
                        .padding(start = 12.dp),
            ) {
                Text(
                    text = document.name ?: Str.t("docs_document_fallback"),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White,
                )
                // Joins the type label and formatted date with " · ", leaving out nulls. With both
                // present you get "Registration · " plus the date. With neither, the empty string
                // is dropped and no subtitle Text is drawn.
                listOfNotNull(document.docType?.let { docTypeLabel(it) }, document.uploadedAt?.let(::formatDate))
                    .joinToString(" · ")
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodySmall,
                            color = SpColors.slate,
                        )
                    }
            }

            // Uploader tag, shown only when present.
            document.uploadedBy?.takeIf { it.isNotBlank() }?.let { raw ->
                val label = raw.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
                // Given a non-blank uploader, raw "CUSTOMER" becomes "Customer" and gets a blue
                // pill. Any other uploader gets a slate pill.
                StatusPill(label, if (label.equals("Customer", ignoreCase = true)) SpColors.blue
                else SpColors.slate)
            }
        }
    }
}
