/*
 * Backs a signing screen that loads one signature request by id and submits it. Submission builds
 * the field values and initials, adds either a PNG rendered from the pad strokes or a typed name,
 * and posts them with a consent record. The load result is published on request, and the submit
 * outcome on submitState. The stored pad size starts at 0 by 0, and submit renders at whatever
 * size was last reported through onPadSizeChanged.
 */
package com.mivenex.customer.feature.sign

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.SignatureConsent
import com.mivenex.customer.api.SignatureField
import com.mivenex.customer.api.SignatureRequest
import com.mivenex.customer.api.SignatureSubmitRequest
import com.mivenex.customer.api.SignatureValue
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Consent text version sent with each signature submission. */
const val ESIGN_CONSENT_VERSION = "esign-2026-01"

class SignDetailViewModel(
    private val apiClient: ApiClient,
    private val requestId: String,
) : ViewModel() {

    /**
     * Starts as Loading because init calls load straight away.
     */
    private val _request = MutableStateFlow<UiState<SignatureRequest>>(UiState.Loading)
    val request: StateFlow<UiState<SignatureRequest>> = _request

    private val _submitState = MutableStateFlow<SubmitState>(SubmitState.Idle)
    val submitState: StateFlow<SubmitState> = _submitState

    private val _signatureMode = MutableStateFlow(SignatureMode.DRAW)
    val signatureMode: StateFlow<SignatureMode> = _signatureMode

    // Strokes drawn on the signature pad; rendered to a PNG on submit.
    val strokes = mutableStateListOf<SnapshotStateList<Offset>>()
    /**
     * These stay at zero until the pad reports its size, and they are passed unchanged to the
     * renderer on submit.
     */
    private var padWidthPx = 0
    private var padHeightPx = 0

    init {
        load()
    }

    /**
     * Resets to Loading before each fetch so that a retry after an Error shows progress again.
     * Only ApiException is caught, so any other exception is not turned into an Error state here.
     */
    fun load() {
        _request.value = UiState.Loading
        viewModelScope.launch {
            try {
                val data = apiClient.call { it.signatureRequest(requestId) }
                _request.value = UiState.Success(data.request)
            } catch (e: ApiException) {
                _request.value = UiState.Error(e.message)
            }
        }
    }

    fun setSignatureMode(mode: SignatureMode) {
        _signatureMode.value = mode
    }

    fun onPadSizeChanged(size: IntSize) {
        padWidthPx = size.width
        padHeightPx = size.height
    }

    /**
     * Each touch-down opens a new stroke list, and later points are appended to the newest one.
     */
    fun startStroke(at: Offset) {
        strokes.add(mutableStateListOf(at))
    }

    fun addStrokePoint(at: Offset) {
        // lastOrNull makes a move event with no started stroke a no-op instead of a crash.
        strokes.lastOrNull()?.add(at)
    }

    fun clearStrokes() {
        strokes.clear()
    }

    // A signature counts as drawn once any stroke has at least 8 points.
    val hasDrawnSignature: Boolean
        get() = strokes.any { it.size >= MIN_SIGNATURE_STROKE_POINTS }

    fun submit(
        fields: List<SignatureField>,
        checkboxValues: Map<String, Boolean>,
        textValues: Map<String, String>,
        signatureStrokeWidthPx: Float,
    ) {
        // Only an in-flight submission blocks a new call, so a call after Failed or Done goes
        // through again.
        if (_submitState.value is SubmitState.Submitting) return

        // Every field gets an entry. Checkboxes default to false when unset, and all other types
        // send their trimmed text or "". For example, "  42 " becomes "42". If two fields share a
        // key, the later one's value wins.
        val fieldValues = buildJsonObject {
            fields.forEach { field ->
                if (field.type == "CHECKBOX") {
                    put(field.key, JsonPrimitive(checkboxValues[field.key] ?: false))
                } else {
                    put(field.key, JsonPrimitive(textValues[field.key].orEmpty().trim()))
                }
            }
        }

        val typedName = typedSignatureName(fields, textValues)

        // Only the first INITIALS field counts, and blank or missing text gives null initials.
        val typedInitials = fields.firstOrNull { it.type == "INITIALS" }
            ?.let { textValues[it.key]?.trim()?.takeIf(String::isNotEmpty) }

        // The PNG is rendered before the stroke check, so rendering runs even when the check then
        // rejects the signature.
        val signatureValue: SignatureValue = if (_signatureMode.value == SignatureMode.DRAW) {
            val pngBase64 = renderSignaturePngBase64(
                strokes = strokes.map { it.toList() },
                widthPx = padWidthPx,
                heightPx = padHeightPx,
                strokeWidthPx = signatureStrokeWidthPx,
            )
            // A null render result and a pad with no long-enough stroke both fail here, and the
            // state never passes through Submitting.
            if (pngBase64 == null || !hasDrawnSignature) {
                _submitState.value = SubmitState.Failed(Str.raw("sign_draw_first"))
                return
            }
            SignatureValue(kind = "DRAWN", imageBase64 = pngBase64)
        } else {
            // Typed mode skips the drawn-stroke check; the screen enables submit only once the
            // typed name is non-blank.
            SignatureValue(kind = "TYPED", typedName = typedName)
        }

        // Set synchronously before launching, so a second call made before the coroutine starts
        // already hits the guard above.
        _submitState.value = SubmitState.Submitting
        viewModelScope.launch {
            try {
                val data = apiClient.call {
                    it.submitSignature(
                        requestId = requestId,
                        body = SignatureSubmitRequest(
                            fieldValues = fieldValues,
                            initials = typedInitials,
                            signature = signatureValue,
                            consent = SignatureConsent(agreed = true, textVersion = ESIGN_CONSENT_VERSION),
                        ),
                    )
                }
                // Done carries the signedDocumentId from the server response.
                _submitState.value = SubmitState.Done(data.signedDocumentId)
            } catch (e: ApiException) {
                _submitState.value = SubmitState.Failed(e.message)
            }
        }
    }

}

/**
 * The name a typed signature carries. Fallback order: the SIGNATURE field's text if non-blank, then
 * "printed_name" if non-blank, then the first TEXT field trimmed (possibly blank), else "".
 */
internal fun typedSignatureName(fields: List<SignatureField>, textValues: Map<String, String>): String = (
    fields.firstOrNull { it.type == "SIGNATURE" }
        ?.let { textValues[it.key]?.trim()?.takeIf(String::isNotEmpty) }
        ?: textValues["printed_name"]?.trim()?.takeIf(String::isNotEmpty)
        ?: fields.firstOrNull { it.type == "TEXT" }?.let { textValues[it.key]?.trim() }.orEmpty()
    )
