/*
 * Draws a close icon tinted white, for use on the photos screen.
 */
package com.mivenex.customer.feature.photos

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.mivenex.customer.ui.i18n.Str

/** White close icon for the photos screen. */
@Composable
fun PhotosCloseIcon() {
    // contentDescription gives accessibility services a label for the icon; the white tint
    // overrides the theme's icon color.
    Icon(Icons.Default.Close, contentDescription = Str.t("common_close"), tint = Color.White)
}
