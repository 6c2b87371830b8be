package com.mivenex.customer.feature.about

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsAboutScreenKt5 {

  /**
   * Fixed 16dp vertical gap, added to the lazy list as its own item.
   */
  val lambda_5: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
  }
}
