/*
 * Shows the screen title, picking the fleet title for corporate analytics and the earnings title
 * otherwise.
 */
package com.mivenex.customer.feature.analytics

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mivenex.customer.api.AnalyticsData
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str

internal class AnalyticsScreenTitle(
    private val analyticsState: State<UiState<AnalyticsData>>,
) {
    @Composable
    operator fun invoke() {
        val state = analyticsState.value
        // Loading and Error states give a null kind, so they fall back to the earnings title as
        // well.
        val kind = (state as? UiState.Success<AnalyticsData>)?.data?.kind
        val title = if (kind == "CORPORATE") Str.t("analytics_title_fleet") else Str.t("analytics_title_earnings")
        Text(title)
    }
}
