package com.mivenex.customer.feature.about

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.Str

internal object ComposableSingletonsAboutScreenKt4 {

  /**
   * Same style as the managers heading, plus 4dp top padding to set it apart from the item before
   * it.
   */
  val lambda_4: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = Str.t(key = "about_supervisors"),
      modifier = Modifier.padding(top = 4.dp),
      color = Color.White,
      fontSize = 15.sp,
      fontWeight = FontWeight.SemiBold
    )
  }
}
