/*
 * Empty-state line for a lazy list: the "docs_none_yet" text in bodyMedium type and SpColors.slate
 * colour.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

import kotlin.Unit

/**
 * Unlike NothingNeededText, no spacer follows, so any gap after this line must come from the next
 * item.
 */
internal val NoneYetText: @Composable LazyItemScope.() -> Unit = {
                        Text(
                            Str.t("docs_none_yet"),
                            style = MaterialTheme.typography.bodyMedium,
                            color = SpColors.slate,
                        )
}
