/*
 * Shows the tracker screen for its state: a loading indicator, an error whose retry calls the view
 * model's load, or the tracker content, where tapping a photo stores it in selectedPhoto.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.mivenex.customer.api.Tracker
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState

@Composable
internal fun TrackerScreenBody(
    viewModel: TrackerViewModel,
    jobId: String,
    trackerState: UiState<Tracker>,
    selectedPhoto: MutableState<StagePhoto?>,
    onRate: (String) -> Unit,
) {
    when (val state = trackerState) {
        is UiState.Loading -> LoadingState()
        is UiState.Error -> ErrorState(
            message = state.message,
            onRetry = viewModel::load,
        )

        is UiState.Success -> {
            // Remembered without keys, so this lambda is built once and keeps the same instance
            // across recompositions.
            val selectPhoto = remember { { photo: StagePhoto -> selectedPhoto.value = photo } }
            // Keyed on onRate and jobId, so the callback is rebuilt when either changes and keeps
            // the same instance otherwise.
            val rate = remember(onRate, jobId) { { onRate(jobId) } }
            TrackerContent(
                tracker = state.data,
                onPhotoClick = selectPhoto,
                onRate = rate,
            )
        }
    }
}
