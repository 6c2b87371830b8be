package com.mivenex.customer.feature.about

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.Str

internal object ComposableSingletonsAboutScreenKt3 {

  /**
   * Managers subheading in white, 15sp, semibold. Unlike the supervisors heading, it has no top
   * padding.
   */
  val lambda_3: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = Str.t(key = "about_managers"),
      color = Color.White,
      fontSize = 15.sp,
      fontWeight = FontWeight.SemiBold
    )
  }
}
