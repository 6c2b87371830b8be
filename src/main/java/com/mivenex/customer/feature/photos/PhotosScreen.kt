/*
 * Shows a job's photos and videos as an adaptive grid of square thumbnails and opens a tapped item
 * in a full-screen dialog. PhotosViewModel, created per job id, supplies the list as a UiState;
 * the screen keeps the opened item in remembered local state, which a tile's click sets and the
 * viewer's dismiss clears back to null. PhotoImage draws an item for both the tile and the viewer
 * and treats every mediaKind other than "PHOTO" as a video; only the viewer makes the play mark
 * clickable, handing the video URL to another app through an ACTION_VIEW intent.
 */
package com.mivenex.customer.feature.photos

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import coil.compose.AsyncImage

import com.mivenex.customer.api.Photo
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar

/** The job's photos and videos as a grid of thumbnails; a tap opens one full screen. */
@Composable
fun PhotosScreen(jobId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key includes the job id, so jobs "42" and "7" get separate view models ("photos-42" and
    // "photos-7") and one job's list is never shown for another.
    val vm: PhotosViewModel = viewModel(
        key = "photos-$jobId",
        factory = viewModelFactory { initializer { PhotosViewModel(container.apiClient, jobId) } },
    )
    val state by vm.photos.collectAsState()
    // Plain remember, so an open viewer is forgotten if the activity is recreated; null means no
    // viewer is open.
    var viewerPhoto by remember { mutableStateOf<Photo?>(null) }

    Scaffold(topBar = { SpTopBar(title = { PhotosScreenTitle() }, onBack = onBack) }, containerColor = Color.Transparent) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingState(Modifier.padding(padding))
            is UiState.Error -> ErrorState(s.message, Modifier.padding(padding), onRetry = vm::load)
            is UiState.Success -> if (s.data.isEmpty()) {
                EmptyState(Str.t("photos_empty"), Modifier.padding(padding))
            } else {
                // Adaptive fits as many columns of at least 104.dp as the width allows: with
                // 328.dp left after the 16.dp padding on each side, (328 + 10) / (104 + 10) rounds
                // down to 2 columns, each (328 - 10) / 2 = 159.dp wide.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(104.dp),
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(s.data, key = { it.id }) { photo -> PhotoTile(photo) { viewerPhoto = photo } }
                }
            }
        }
    }

    // The viewer sits outside the Scaffold, but Dialog shows in its own window over the screen; it
    // stays until onDismiss sets viewerPhoto back to null.
    viewerPhoto?.let { photo -> PhotoViewer(photo) { viewerPhoto = null } }
}

// Square thumbnail with the caption and stage below it.
@Composable
private fun PhotoTile(photo: Photo, onClick: () -> Unit) {
    // The whole column, captions included, is the click target; in the grid the play mark has no
    // click of its own, so taps on it reach this handler.
    Column(Modifier.clickable(onClick = onClick)) {
        // Uses the thumbnail when there is one, otherwise the full-size URL.
        PhotoImage(
            photo,
            photo.thumbnailUrl ?: photo.url,
            ContentScale.Crop,
            Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(12.dp))
                .border(1.dp, SpColors.glassBorder, RoundedCornerShape(12.dp)),
        )
        // Blank captions and stage names are skipped; the caption is cut to two lines and the
        // stage name to one.
        photo.caption?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = Color.White, style = MaterialTheme.typography.bodySmall, maxLines = 2, modifier = Modifier.padding(top = 4.dp))
        }
        photo.stageName?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = SpColors.slate, style = MaterialTheme.typography.labelSmall, maxLines = 1)
        }
    }
}

// The image, with a play mark over videos; [onPlay] makes the mark a button.
@Composable
private fun PhotoImage(photo: Photo, model: String, contentScale: ContentScale, modifier: Modifier, onPlay: (() -> Unit)? = null) {
    // Any value other than exactly "PHOTO", including another letter case, counts as a video and
    // gets the video description and the play mark.
    val isVideo = photo.mediaKind != "PHOTO"
    Box(modifier, contentAlignment = Alignment.Center) {
        AsyncImage(
            model = model,
            contentDescription = Str.t(if (isVideo) "photos_video_cd" else "photos_photo_cd"),
            contentScale = contentScale,
            modifier = Modifier.fillMaxSize(),
        )
        if (isVideo) {
            val mark = Modifier.size(40.dp)
            Icon(Icons.Default.PlayCircle, Str.t("photos_play_video"), tint = Color.White,
                modifier = if (onPlay == null) mark else mark.clickable(onClick = onPlay))
        }
    }
}

// Full-screen viewer, like the tracker's stage-photo dialog. A video shows its thumbnail; its play mark hands the
// video to the device's player.
@Composable
private fun PhotoViewer(photo: Photo, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's narrower default.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.96f))) {
            // For a video the viewer shows the thumbnail, or the URL itself when there is none; a
            // photo always loads its full url here, even though the grid used the thumbnail.
            PhotoImage(
                photo,
                if (photo.mediaKind != "PHOTO") photo.thumbnailUrl ?: photo.url else photo.url,
                ContentScale.Fit,
                Modifier.fillMaxSize().padding(horizontal = 12.dp).align(Alignment.Center),
                onPlay = { context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(photo.url), "video/*")) },
            )
            // Declared after the image, so the close button draws above it and gets taps first in
            // its corner.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)) { PhotosCloseIcon() }
            (photo.caption ?: photo.stageName)?.takeIf { it.isNotBlank() }?.let {
                // The caption wins over the stage name; a caption that is blank but not null shows
                // no text rather than falling back to the stage name.
                Text(it, color = Color.White, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.align(Alignment.BottomStart).padding(20.dp))
            }
        }
    }
}
