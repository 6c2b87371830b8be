package com.mivenex.customer.feature.about

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

internal object ComposableSingletonsAboutScreenKt2 {

  /**
   * "Meet the team" section label. The 8dp top padding spaces it from the item above.
   */
  val lambda_2: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(
      text = Str.t(key = "about_meet_team"),
      modifier = Modifier.padding(top = 8.dp)
    )
  }
}
