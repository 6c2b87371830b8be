/*
 * Renders one dropdown option string as plain white text.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun DocumentsGlassDropdownOption(option: String) {
    Text(option, color = Color.White)
}
