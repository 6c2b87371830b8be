/*
 * Heading for the user's own documents section of a lazy list: the "docs_your_documents" text
 * drawn by SectionLabel, then 10 dp of space.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

import kotlin.Unit

/**
 * The LazyItemScope receiver means this lambda can only be passed as item content in a lazy list.
 */
internal val YourDocumentsSectionLabel: @Composable LazyItemScope.() -> Unit = {
                SectionLabel(Str.t("docs_your_documents"))
                Spacer(Modifier.height(10.dp))
}
