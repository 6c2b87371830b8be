/*
 * Supplies a fixed 10 dp vertical gap as its own lazy-list item.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit

/**
 * The LazyItemScope receiver goes unused; it only limits where this lambda can be passed.
 */
internal val DocumentsSpacer: @Composable LazyItemScope.() -> Unit = {
                Spacer(Modifier.height(10.dp))
}
