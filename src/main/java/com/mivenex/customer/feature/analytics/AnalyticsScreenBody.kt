/*
 * Chooses the analytics screen body from the current UI state: a loading indicator, an error whose
 * retry reloads through the view model, or the loaded content.
 */
package com.mivenex.customer.feature.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mivenex.customer.api.AnalyticsData
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState

private class AnalyticsScreenBody(
    private val viewModel: AnalyticsViewModel,
    private val analyticsState: State<UiState<AnalyticsData>>,
) {
    @Composable
    operator fun invoke() {
        // Reading value inside the composable makes it recompose whenever the state changes.
        when (val state = analyticsState.value) {
            is UiState.Loading -> LoadingState()
            is UiState.Error -> ErrorState(state.message, onRetry = { viewModel.load() })
            is UiState.Success -> AnalyticsContent(state.data)
        }
    }
}
