/*
 * Small photo-library glyph, 18 dp wide and high, tinted SpColors.blue.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.ui.theme.SpColors

import kotlin.Unit

/**
 * With a null contentDescription, accessibility services skip the icon. Any spoken label has to
 * come from the control or text placed beside it.
 */
internal val PhotoLibraryIcon: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.Filled.PhotoLibrary,
                        contentDescription = null,
                        tint = SpColors.blue,
                        modifier = Modifier.size(18.dp),
                    )
}
