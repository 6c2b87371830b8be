/*
 * Renders the tracker header as one lazy-list item by handing the whole Tracker to EcdHeader, then
 * adding a fixed gap.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.api.Tracker

internal class TrackerHeaderItem(private val tracker: Tracker) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // A 12dp spacer follows, so the gap belongs to this item and not to the list.
    EcdHeader(tracker)
    Spacer(Modifier.height(12.dp))
  }
}
