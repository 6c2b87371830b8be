/*
 * Shows the localized "ins_empty" message as a lazy list item with a fixed 280 dp height.
 */
package com.mivenex.customer.feature.insurance

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.i18n.Str

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.InsuranceEmptyState() {
    EmptyState(Str.t("ins_empty"), modifier = Modifier.height(280.dp))
}
