/*
 * Wraps the photo-library action in a (RowScope) -> Unit object, so it can be passed wherever a
 * top bar takes row-scoped actions.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.mivenex.customer.ui.i18n.Str

/**
 * Top-bar action: a white photo-library icon button that calls onOpenPhotos, described by the
 * tracker_cd_repair_photos string.
 */
internal class TrackerTopBarAction(private val onOpenPhotos: () -> Unit) : @Composable
    (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // Clicks call onOpenPhotos directly, and the button keeps no state of its own.
    IconButton(onClick = onOpenPhotos) {
      Icon(Icons.Filled.PhotoLibrary, contentDescription =
          Str.t("tracker_cd_repair_photos"), tint = Color.White)
    }
  }
}
