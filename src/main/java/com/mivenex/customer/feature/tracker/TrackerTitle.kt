/*
 * Sets the screen title from the tracker state, showing the repair order number once it has
 * loaded.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mivenex.customer.api.Tracker
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str

internal class TrackerTitle(private val trackerState: State<UiState<Tracker>>) : @Composable
    () -> Unit {
  @Composable
  override fun invoke() {
    // Reading trackerState.value here recomposes the title whenever the state changes. Any state
    // other than Success, or a null roNumber, falls back to the generic title.
    val ro = (trackerState.value as? UiState.Success)?.data?.roNumber
    Text(if (ro != null) Str.t("tracker_ro", ro) else Str.t("tracker_title"))
  }
}
