/*
 * Holds stateless tracker-screen composables as fixed lambda values, so callers pass the same
 * instance every time. Their texts come from Str.t lookup keys.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.i18n.Str

/** Shared composable lambdas of the tracker screen that capture no state. */
object TrackerScreenSingletons {
    val repairPhotosIcon: @Composable () -> Unit = {
        Icon(Icons.Default.PhotoLibrary, Str.t("tracker_cd_repair_photos"), tint = Color.White)
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item's content. It
     * shows the empty-stages text in an area 280 dp tall.
     */
    val emptyStagesItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(Str.t("tracker_empty_stages"), Modifier.height(280.dp))
    }

    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, Str.t("common_close"), tint = Color.White)
    }
}
