/*
 * Shows the "docs_title" string as Text with no explicit style, so the surrounding theme's text
 * style applies.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.mivenex.customer.ui.i18n.Str

import kotlin.Unit

internal val DocumentsTitleText: @Composable () -> Unit = {
                    Text(Str.t("docs_title"))
}
