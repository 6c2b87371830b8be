/*
 * Empty-state item with the "docs_nothing_needed" text in bodyMedium and SpColors.slate, followed
 * by 20 dp of space.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

import kotlin.Unit

/**
 * Text and Spacer are both emitted by this one item, so the gap is always added or removed with
 * the text. The 20 dp gap is twice the 10 dp used after the section labels.
 */
internal val NothingNeededText: @Composable LazyItemScope.() -> Unit = {
                        Text(
                            Str.t("docs_nothing_needed"),
                            style = MaterialTheme.typography.bodyMedium,
                            color = SpColors.slate,
                        )
                    Spacer(Modifier.height(20.dp))
}
