package com.mivenex.customer.feature.about

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.mivenex.customer.ui.i18n.Str

internal object ComposableSingletonsAboutScreenKt1 {

  /**
   * White title text, looked up from Str by key.
   */
  val lambda_1: @Composable () -> Unit = {
    Text(
      text = Str.t(key = "about_title"),
      color = Color.White
    )
  }
}
