/*
 * Renders a tracker delay as one lazy-list item by passing the delay's reason and since values to
 * DelayBanner, followed by a fixed gap.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.api.TrackerDelay

internal class TrackerDelayBannerItem(private val delay: TrackerDelay) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // Only the reason and since fields reach the banner; the spacer then leaves 12dp before the
    // next item.
    DelayBanner(delay.reason, delay.since)
    Spacer(Modifier.height(12.dp))
  }
}
