/*
 * Renders one lazy-list item showing the next action text in a full-width glass card. A section
 * label sits above the text, and a larger gap follows the card.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SectionLabel

internal class TrackerNextActionCardItem(private val nextAction: String) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    GlassCard(Modifier.fillMaxWidth()) {
      // The label is looked up through Str.t by key, while the body is shown exactly as passed in.
      SectionLabel(Str.t("tracker_next_action"))
      // The 6dp top padding separates the body from the label inside the card.
      Text(text = nextAction, style = MaterialTheme.typography.bodyMedium, color = Color.White, modifier = Modifier.padding(top = 6.dp))
    }
    // This gap is 16dp, wider than the 12dp gap used after the banner, header and button items.
    Spacer(Modifier.height(16.dp))
  }
}
