/*
 * Renders a localized section heading as one lazy list item; the text is looked up by key through
 * Str.t.
 */
package com.mivenex.customer.feature.analytics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

// "All drop-offs" section label, shown as a lazy list item.
@Composable
internal fun LazyItemScope.AnalyticsAllDropoffsLabel() {
    // Only top padding is set, adding 8 dp of space above the label.
    SectionLabel(Str.t("analytics_all_dropoffs"), modifier = Modifier.padding(top = 8.dp))
}
