package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.Vehicle

class DashboardVehicleItem(
    private val items: List<Vehicle>,
    private val onOpenTracker: (String) -> Unit,
    private val onOpenBilling: (String) -> Unit,
    private val onOpenParts: (String) -> Unit,
    private val onOpenInsurance: (String) -> Unit,
    private val onOpenDocuments: (String, String) -> Unit,
    private val onOpenWall: (String) -> Unit,
    private val onOpenSign: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * index points into items; the scope is not used here.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every card gets the same callbacks, which receive ids as String; documents take two ids
        // and sign takes none.
        VehicleCard(
            items[index],
            onOpenTracker,
            onOpenBilling,
            onOpenParts,
            onOpenInsurance,
            onOpenDocuments,
            onOpenWall,
            onOpenSign,
        )
    }
}
