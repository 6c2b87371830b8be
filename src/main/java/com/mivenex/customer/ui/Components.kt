/*
 * Shared pieces for screens: loading, error and empty views for a UiState, a pull-to-refresh
 * wrapper, fixed US-locale formatting of dates, date-times and money, a relative-time label, and
 * an image decoded from a base64 data URI. The three state views fill whatever space they are
 * given and centre their content, so a screen passes its Scaffold padding in as the modifier. The
 * formatters return "—" for null, and formatRelativeTime hands off to formatDate for far past or
 * future times.
 */
package com.mivenex.customer.ui

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GradientButton
import com.mivenex.customer.ui.theme.SpColors
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Centred spinner for a loading screen. */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = SpColors.blue)
    }
}

/** Centred error message with a Retry button. */
@Composable
fun ErrorState(message: String, modifier: Modifier = Modifier, onRetry: () -> Unit) {
    // Padding goes after fillMaxSize, so the text keeps a 24.dp margin from every edge of the
    // filled area.
    Box(modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(message, color = SpColors.slate, fontSize = 15.sp, textAlign = TextAlign.Center)
            GradientButton(text = Str.t("common_retry"), onClick = onRetry)
        }
    }
}

/** Centred message for an empty list or screen. */
@Composable
fun EmptyState(message: String, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(message, color = SpColors.slate, fontSize = 15.sp, textAlign = TextAlign.Center)
    }
}

/** Pull-to-refresh wrapper; the indicator shows while [onRefresh] runs and is hidden when it returns (at once, too). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpPullToRefresh(onRefresh: suspend () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val scope = rememberCoroutineScope()
    val state = rememberPullToRefreshState()
    var refreshing by remember { mutableStateOf(false) }
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = {
            if (!refreshing) scope.launch {
                // The check before launch drops a second pull while one refresh is still running.
                refreshing = true
                try {
                    onRefresh()
                } finally {
                    // The finally block clears the flag and animates the indicator away both when
                    // onRefresh returns, even at once, and when it throws.
                    refreshing = false
                    state.animateToHidden()
                }
            }
        },
        modifier = modifier,
        state = state,
    ) {
        content()
    }
}

/** "Mar 4, 2026"; epoch milliseconds; null gives "—". */
fun formatDate(epochMs: Long?): String =
    if (epochMs == null) "—" else SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(epochMs))

/** "Mar 4, 2026, 3:07 PM"; epoch milliseconds; null gives "—". */
fun formatDateTime(epochMs: Long?): String =
    if (epochMs == null) "—" else SimpleDateFormat("MMM d, yyyy, h:mm a", Locale.US).format(Date(epochMs))

/** "$1,234.50"; null gives "—". */
fun formatCurrency(amount: Double?): String =
    if (amount == null) "—" else NumberFormat.getCurrencyInstance(Locale.US).format(amount)

/** Epoch ms → "just now", "5 min ago", "3 h ago", "2 d ago", else the date. */
fun Long.formatRelativeTime(): String {
    // Positive for past times; e.g. 150_000 ms ago gives "2 min ago" and 5_400_000 ms ago gives "1
    // h ago", since the divisions truncate.
    val diff = System.currentTimeMillis() - this
    val minute = 60_000L
    val hour = 60 * minute
    val day = 24 * hour
    return when {
        // Anything more than a minute ahead shows the date, while up to a minute ahead still
        // counts as "just now".
        diff < -minute -> formatDate(this)
        diff < minute -> "just now"
        diff < hour -> "${diff / minute} min ago"
        diff < day -> "${diff / hour} h ago"
        // Up to six full days shows days; from seven days on, the date is shown.
        diff < 7 * day -> "${diff / day} d ago"
        else -> formatDate(this)
    }
}

/** Shows a `data:image/...;base64,` URI; draws nothing when it cannot be decoded. */
@Composable
fun DataUriImage(
    dataUri: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // Keyed on the string, so decoding reruns only when a different URI is passed.
    val bitmap = remember(dataUri) {
        runCatching {
            // Everything after the first comma is the payload; a string with no comma is decoded
            // whole.
            val comma = dataUri.indexOf(',')
            val payload = if (comma >= 0) dataUri.substring(comma + 1) else dataUri
            val bytes = Base64.decode(payload, Base64.DEFAULT)
            // decodeByteArray gives null for bytes that are not an image, and runCatching turns a
            // Base64 decoding exception into null as well.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        }.getOrNull()
    }
    if (bitmap != null) {
        Image(bitmap, contentDescription, modifier, contentScale = contentScale)
    } else {
        // An empty Box still applies the modifier, so a sized slot keeps its space when nothing is
        // drawn.
        Box(modifier)
    }
}
