package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.mivenex.customer.api.Vehicle

class DashboardVehicleItem(
    private val items: List<Vehicle>,
    private val onOpenTracker: (UInt) -> Unit,
    private val onOpenBilling: (UInt) -> Unit,
    private val onOpenParts: (UInt) -> Unit,
    private val onOpenInsurance: (UInt) -> Unit,
    private val onOpenDocuments: (UInt, UInt) -> Unit,
    private val onOpenWall: (UInt) -> Unit,
    private val onOpenSign: () -> Unit,
) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
    /**
     * p2 is the index into items; the scope, composer and flags are not used here.
     */
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer?,
        p4: Int,
    ) {
        // Every card gets the same callbacks, which receive ids as UInt; documents take two ids
        // and sign takes none.
        VehicleCard(
            items[p2],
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
