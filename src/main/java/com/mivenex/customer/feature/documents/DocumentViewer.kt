/*
 * Fetches a document's content as a data URI by id and shows it full-screen in a dialog, either as
 * rendered PDF pages, as a single image, or as a text notice. A produceState keyed on the document
 * id moves from Loading to Success or Error. On Success the payload is tested for PDF first and
 * image second, using the MIME type or the data URI prefix. PDF payloads go to PdfPages, which
 * decodes and rasterizes them on Dispatchers.IO through renderPdf and lists the bitmaps. A
 * translucent title bar with the name and close button is declared last in the Box, so it draws
 * above the content.
 */
package com.mivenex.customer.feature.documents

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Base64

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.DocumentItem
import com.mivenex.customer.ui.DataUriImage
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * In-app document viewer: PDFs render page-by-page into
 * images via the built-in [PdfRenderer], images show directly, and anything
 * else (e.g. docx) gets a "preview not available" notice.
 */
@Composable
fun DocumentViewerDialog(document: DocumentItem, onDismiss: () -> Unit) {
    val container = appContainer()
    // Keyed on document.id, so showing another document restarts the fetch. Only ApiException is
    // turned into an Error state; other exception types are not caught here.
    val state by produceState<UiState<String?>>(UiState.Loading, document.id) {
        value = try {
            val detail = container.apiClient.call { it.documentContent(document.id) }
            // The dataUri may be null. It is still wrapped as Success, and the blank check below
            // turns it into the "unavailable" message instead of an error.
            UiState.Success(detail.dataUri)
        } catch (e: ApiException) {
            UiState.Error(e.message)
        }
    }

    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Box stacks its children, so the title Row declared after the when paints over the
        // content. The 56.dp top padding on the content keeps it clear of that bar.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.97f))) {
            when (val s = state) {
                is UiState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = SpColors.blue,
                )
                is UiState.Error -> ViewerMessage(
                    title = document.name ?: Str.t("docs_document_fallback"),
                    message = s.message,
                    modifier = Modifier.align(Alignment.Center),
                )
                is UiState.Success -> {
                    val dataUri = s.data
                    // isNullOrBlank catches both a null payload and an empty or whitespace-only
                    // string.
                    if (dataUri.isNullOrBlank()) {
                        ViewerMessage(
                            title = document.name ?: Str.t("docs_document_fallback"),
                            message = Str.t("docs_viewer_unavailable"),
                            modifier = Modifier.align(Alignment.Center),
                        )
                    } else if (isPdf(document.mime, dataUri)) {
                        // The PDF test runs before the image test, so the PDF path wins when both
                        // could match. For example, mime "application/pdf" with a "data:image/png"
                        // URI is still sent to the PDF renderer.
                        PdfPages(dataUri)
                    } else if (isImage(document.mime, dataUri)) {
                        DataUriImage(
                            dataUri = dataUri,
                            contentDescription = document.name,
                            modifier = Modifier.fillMaxSize().padding(top = 56.dp, bottom = 16.dp),
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        // Reached when neither test matches, for example mime "application/msword"
                        // with a "data:application/msword" URI.
                        ViewerMessage(
                            title = document.name ?: Str.t("docs_document_fallback"),
                            message = Str.t("docs_viewer_no_preview"),
                            modifier = Modifier.align(Alignment.Center),
                        )
                    }
                }
            }

            // Title bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = document.name ?: Str.t("docs_document_fallback"),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                )
                // Closing calls the same onDismiss that the Dialog uses for onDismissRequest.
                IconButton(onClick = onDismiss, content = DocumentViewerCloseIcon)
            }
        }
    }
}

/**
 * Shows a bold white title over a slate-colored message in a padded, centered column. Callers pass
 * an aligning modifier so the column sits in the middle of the Box.
 */
@Composable
private fun ViewerMessage(title: String, message: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(title, color = Color.White, fontWeight = FontWeight.SemiBold)
        Text(
            text = message,
            color = SpColors.slate,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

/** Renders the PDF pages to bitmaps off the main thread and lists them vertically. */
@Composable
private fun PdfPages(dataUri: String) {
    val context = LocalContext.current
    // Keyed on dataUri, so a new payload renders again from scratch. The initial null keeps the
    // spinner showing until the IO work returns.
    val pages by produceState<List<ImageBitmap>?>(null, dataUri) {
        value = withContext(Dispatchers.IO) {
            // Any failure (bad base64, corrupt or encrypted PDF) becomes an empty list here, so it
            // reaches the "no preview" message instead of leaving the spinner showing.
            runCatching { renderPdf(dataUri, context.cacheDir) }.getOrDefault(emptyList())
        }
    }
    val rendered = pages
    when {
        // Null means rendering has not finished. An empty list means a zero-page or failed PDF.
        rendered == null -> CircularProgressIndicator(
            modifier = Modifier.fillMaxSize().padding(top = 56.dp),
            color = SpColors.blue,
        )
        // The title is the generic fallback string here, because PdfPages receives only the data
        // URI and not the document name.
        rendered.isEmpty() -> ViewerMessage(
            Str.t("docs_document_fallback"),
            Str.t("docs_viewer_no_preview"),
        )
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 8.dp, top = 56.dp, end = 8.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Every page bitmap is already in memory before the list appears. The lazy list only
            // limits how many Image composables exist at a time.
            items(rendered.size) { index ->
                Image(
                    bitmap = rendered[index],
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }
}

/** Writes the base64 payload to a temp file and renders each page to an [ImageBitmap]. */
private fun renderPdf(dataUri: String, cacheDir: File): List<ImageBitmap> {
    // Keeps everything after the first comma, so "data:application/pdf;base64,AAAA" yields "AAAA".
    // When there is no comma, an empty string is decoded instead.
    val base64 = dataUri.substringAfter(",", "")
    val bytes = Base64.decode(base64, Base64.DEFAULT)
    // PdfRenderer needs a seekable file descriptor, so the decoded bytes are written to a file in
    // the app cache directory instead of being read from memory.
    val temp = File.createTempFile("doc", ".pdf", cacheDir)
    try {
        temp.writeBytes(bytes)
        ParcelFileDescriptor.open(temp, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
            PdfRenderer(pfd).use { renderer ->
                val result = ArrayList<ImageBitmap>()
                // Only the first 30 pages are rendered. A 45-page PDF shows pages 1 through 30.
                val count = renderer.pageCount.coerceAtMost(30) // cap very long PDFs
                for (i in 0 until count) {
                    // use closes each page before the next openPage. PdfRenderer allows only one
                    // open page at a time.
                    renderer.openPage(i).use { page ->
                        val scale = 2 // render at 2x
                        // Page size is in points, and scale doubles it. A 612x792 page becomes a
                        // 1224x1584 ARGB_8888 bitmap, which is 1224*1584*4 = about 7.8 MB per
                        // page, or roughly 230 MB at the 30-page cap.
                        val bitmap = Bitmap.createBitmap(
                            page.width * scale,
                            page.height * scale,
                            Bitmap.Config.ARGB_8888,
                        )
                        // A new bitmap starts fully transparent. Filling it white stops pages
                        // without a painted background from showing the black dialog behind them.
                        bitmap.eraseColor(android.graphics.Color.WHITE)
                        // With null clip and null transform, the page is scaled to fill the whole
                        // bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        result.add(bitmap.asImageBitmap())
                    }
                }
                // Returning from inside both use blocks still closes the renderer and the
                // descriptor, then runs the finally that deletes the file.
                return result
            }
        }
    } finally {
        // Runs whether rendering returned or threw. A failed base64 decode throws before the file
        // exists, so no file is created in that case.
        temp.delete()
    }
}

/**
 * Matches "pdf" anywhere in the MIME type, ignoring case, so "application/x-pdf" also counts. A
 * null MIME type falls back to the data URI prefix.
 */
private fun isPdf(mime: String?, dataUri: String): Boolean =
    mime?.contains("pdf", ignoreCase = true) == true ||
        dataUri.startsWith("data:application/pdf", ignoreCase = true)

/**
 * Any "image/" MIME type, or a URI starting with "data:image", qualifies. A null MIME type relies
 * on the prefix alone.
 */
private fun isImage(mime: String?, dataUri: String): Boolean =
    mime?.startsWith("image/", ignoreCase = true) == true ||
        dataUri.startsWith("data:image", ignoreCase = true)
