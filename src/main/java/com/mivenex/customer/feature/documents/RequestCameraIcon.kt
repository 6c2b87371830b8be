/*
 * Camera glyph with the same image, tint and 18 dp size as PhotoCameraIcon.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.ui.theme.SpColors

import kotlin.Unit

/**
 * It is held in its own val, so changing PhotoCameraIcon leaves this icon as it is.
 * contentDescription is null, so accessibility services ignore it.
 */
internal val RequestCameraIcon: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.Filled.PhotoCamera,
                        contentDescription = null,
                        tint = SpColors.blue,
                        modifier = Modifier.size(18.dp),
                    )
}
