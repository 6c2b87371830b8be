/*
 * Small camera glyph, 18 dp wide and high, tinted SpColors.blue.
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
 * contentDescription is null, so accessibility services skip the icon. Any spoken label has to
 * come from the control or text placed beside it.
 */
internal val PhotoCameraIcon: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.Filled.PhotoCamera,
                        contentDescription = null,
                        tint = SpColors.blue,
                        modifier = Modifier.size(18.dp),
                    )
}
