/*
 * Draws a white close glyph whose accessibility label is the text that Str.t returns for
 * "common_close". DocumentViewerSingletons.closeIcon refers to this same lambda.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.mivenex.customer.ui.i18n.Str

import kotlin.Unit

/**
 * Str.t is called each time this lambda composes, not once when the value is created.
 */
internal val DocumentViewerCloseIcon: @Composable () -> Unit = {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = Str.t("common_close"),
                        tint = Color.White,
                    )
}
