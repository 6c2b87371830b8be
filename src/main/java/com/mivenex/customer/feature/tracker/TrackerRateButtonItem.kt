/*
 * Renders the rate button as one lazy-list item. The button calls the onRate callback supplied at
 * construction, and a fixed gap follows it.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GradientButton

internal class TrackerRateButtonItem(private val onRate: () -> Unit) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The label comes from the tracker_rate_button string, and clicks invoke onRate directly
    // without any checks in between.
    GradientButton(Str.t("tracker_rate_button"), onRate, Modifier.fillMaxWidth())
    Spacer(Modifier.height(12.dp))
  }
}
