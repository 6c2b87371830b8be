/*
 * Loads the documents screen data and uploads document files, either against a pending document
 * request or ad hoc. Each upload turns a picked Uri or a camera Bitmap into a byte Payload,
 * resolves a vehicle id, sends a multipart request through send, and then quietly reloads the
 * screen data. Request uploads are guarded per request id and ad-hoc uploads by a single flag, so
 * a repeat tap while one is sending is ignored. Error and success messages stay in their flows
 * until the UI clears them.
 */
package com.mivenex.customer.feature.documents

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.DocumentRequest
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Documents screen view model.
 *
 * Tracks four independent loading states:
 *  - [docs] — page-level data the screen renders from
 *  - [uploadingRequestIds] — set of DocumentRequest ids currently uploading
 *  - [adHocUploading] — true while an ad-hoc upload (not tied to a request) is sending
 *  - [uploadError] + [uploadSuccess] — one-shot messages, cleared by the UI
 */
class DocumentsViewModel(
    private val apiClient: ApiClient,
) : ViewModel() {

    private val _docs = MutableStateFlow<UiState<DocumentsUiData>>(UiState.Loading)
    val docs: StateFlow<UiState<DocumentsUiData>> = _docs

    private val _uploadingRequestIds = MutableStateFlow<Set<String>>(emptySet())
    val uploadingRequestIds: StateFlow<Set<String>> = _uploadingRequestIds

    private val _adHocUploading = MutableStateFlow(false)
    val adHocUploading: StateFlow<Boolean> = _adHocUploading

    private val _uploadError = MutableStateFlow<String?>(null)
    val uploadError: StateFlow<String?> = _uploadError

    private val _uploadSuccess = MutableStateFlow<String?>(null)
    val uploadSuccess: StateFlow<String?> = _uploadSuccess

    init {
        load()
    }

    /**
     * The three calls run in sequence, so a failure in any one of them sets the whole screen to
     * Error; only ApiException is caught here. Passing showLoading = false keeps the current data
     * visible during a refresh.
     */
    fun load(showLoading: Boolean = true) {
        if (showLoading) _docs.value = UiState.Loading
        viewModelScope.launch {
            try {
                // Fetched one after another: requests -> documents -> vehicles.
                val req = apiClient.call { it.documentRequests() }.requests
                val list = apiClient.call { it.documents() }.documents
                val veh = apiClient.call { it.vehicles() }.vehicles
                _docs.value = UiState.Success(DocumentsUiData(req, list, veh))
            } catch (e: ApiException) {
                _docs.value = UiState.Error(e.message)
            }
        }
    }

    fun clearUploadError() { _uploadError.value = null }
    fun clearUploadSuccess() { _uploadSuccess.value = null }

    fun upload(request: DocumentRequest, uri: Uri, contentResolver: ContentResolver) {
        uploadForRequest(request) { readUri(uri, contentResolver) }
    }

    fun upload(request: DocumentRequest, bitmap: Bitmap) {
        uploadForRequest(request) { compressBitmap(bitmap) }
    }

    fun uploadAdHoc(docType: String, vehicleId: String?, uri: Uri, contentResolver: ContentResolver) {
        uploadAdHocInternal(docType, vehicleId) { readUri(uri, contentResolver) }
    }

    fun uploadAdHoc(docType: String, vehicleId: String?, bitmap: Bitmap) {
        uploadAdHocInternal(docType, vehicleId) { compressBitmap(bitmap) }
    }

    private fun uploadForRequest(
        request: DocumentRequest,
        payload: suspend () -> Payload,
    ) {
        // A second upload for the same request id while the first is still running returns at
        // once, but uploads for different requests can run side by side.
        if (_uploadingRequestIds.value.contains(request.id)) return
        _uploadingRequestIds.value = _uploadingRequestIds.value + request.id
        // Clears any message left from an earlier attempt, so the UI shows only the outcome of
        // this upload.
        _uploadError.value = null
        viewModelScope.launch {
            try {
                // The payload is built inside the coroutine; readUri and compressBitmap switch
                // dispatchers themselves, so file reading and compression stay off the main
                // thread.
                val p = payload()
                // The request's own vehicle is used first; if it has none, the first known vehicle
                // is used, and having no vehicle at all fails with a localized error.
                val vid = request.vehicleId ?: firstVehicleId()
                if (vid == null) {
                    throw ApiException(null, Str.raw("docs_err_no_vehicle"))
                }
                // A request without a document type is sent as "OTHER".
                val docType = request.docType ?: "OTHER"
                send(p.bytes, p.mime, docType, vid, request.id)
                _uploadSuccess.value = Str.raw("docs_upload_success")
                // The refresh runs without the Loading state, so the list stays on screen while
                // the new data arrives.
                load(showLoading = false)
            } catch (e: ApiException) {
                _uploadError.value = e.message
            } catch (e: Exception) {
                _uploadError.value = e.message ?: Str.raw("docs_upload_failed")
            } finally {
                // Runs on success and on failure, so the request id is always released and the row
                // can be uploaded again.
                _uploadingRequestIds.value = _uploadingRequestIds.value - request.id
            }
        }
    }

    private fun uploadAdHocInternal(
        docType: String,
        vehicleId: String?,
        payload: suspend () -> Payload,
    ) {
        // One flag covers all ad-hoc uploads, so only one can be in flight at a time.
        if (_adHocUploading.value) return
        _adHocUploading.value = true
        _uploadError.value = null
        viewModelScope.launch {
            try {
                val p = payload()
                val vid = vehicleId ?: firstVehicleId()
                if (vid == null) {
                    throw ApiException(null, Str.raw("docs_err_no_vehicle"))
                }
                send(p.bytes, p.mime, docType, vid, documentRequestId = null)
                _uploadSuccess.value = Str.raw("docs_upload_success")
                load(showLoading = false)
            } catch (e: ApiException) {
                _uploadError.value = e.message
            } catch (e: Exception) {
                _uploadError.value = e.message ?: Str.raw("docs_upload_failed")
            } finally {
                _adHocUploading.value = false
            }
        }
    }

    private suspend fun send(
        bytes: ByteArray,
        mime: String,
        docType: String,
        vehicleId: String,
        documentRequestId: String?,
    ) {
        // Any other MIME type, including image/jpeg, gets the "jpg" extension.
        val ext = when (mime) {
            "image/png" -> "png"
            "image/webp" -> "webp"
            "image/heic" -> "heic"
            else -> "jpg"
        }
        // The filename is built from the current time in milliseconds, for example
        // "upload-1700000000000.png".
        val filename = "upload-${System.currentTimeMillis()}.$ext"
        val part = MultipartBody.Part.createFormData(
            "file",
            filename,
            bytes.toRequestBody(mime.toMediaType()),
        )
        val textPlain = "text/plain".toMediaType()
        val typeBody = docType.toRequestBody(textPlain)
        val vehicleBody = vehicleId.toRequestBody(textPlain)
        // reqBody is null for ad-hoc uploads, which pass no request id.
        val reqBody = documentRequestId?.toRequestBody(textPlain)
        apiClient.call { it.uploadDocument(part, typeBody, vehicleBody, reqBody) }
    }

    /** First vehicle from the loaded data, otherwise fetched from the API. */
    private suspend fun firstVehicleId(): String? {
        // Uses the already loaded vehicles when the screen is in Success and has at least one
        // vehicle, and otherwise fetches the list from the API.
        val current = _docs.value
        if (current is UiState.Success) {
            current.data.vehicles.firstOrNull()?.let { return it.id }
        }
        return apiClient.call { it.vehicles() }.vehicles.firstOrNull()?.id
    }

    private data class Payload(val bytes: ByteArray, val mime: String)

    private suspend fun readUri(uri: Uri, contentResolver: ContentResolver): Payload = withContext(Dispatchers.IO) {
        /**
         * Falls back to image/jpeg when the resolver reports no type.
         */
        val mime = contentResolver.getType(uri) ?: "image/jpeg"
        /**
         * A null stream is raised as ApiException, so its localized message reaches the UI through
         * the ApiException branch.
         */
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw ApiException(null, Str.raw("docs_err_read_image"))
        Payload(bytes, mime)
    }

    /** Downscale so the longer edge is at most 1600px and compress to JPEG. */
    private suspend fun compressBitmap(source: Bitmap): Payload = withContext(Dispatchers.Default) {
        val maxEdge = 1600
        // Worked example: a 4000x3000 source gives ratio 0.4 and is scaled to 1600x1200, while a
        // 1200x900 source is left as it is.
        val scaled = if (maxOf(source.width, source.height) > maxEdge) {
            val ratio = maxEdge.toFloat() / maxOf(source.width, source.height)
            // coerceAtLeast(1) keeps very thin images valid: 10000x3 would scale to 1600x0, so the
            // height is raised to 1.
            val w = (source.width * ratio).toInt().coerceAtLeast(1)
            val h = (source.height * ratio).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(source, w, h, true)
        } else source
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        // Only the scaled copy made here is recycled; the source bitmap belongs to the caller and
        // is left untouched.
        if (scaled !== source) scaled.recycle()
        Payload(out.toByteArray(), "image/jpeg")
    }
}
