package com.mivenex.customer.feature.dashboard

import androidx.compose.runtime.Composable

// Re-invokes the dashboard screen content with the captured arguments on recomposition.
class DashboardScreenContentLambda(
    private val onOpenTracker: (Any?) -> Unit,
    private val onOpenMessages: () -> Unit,
    private val onOpenNotifications: () -> Unit,
    private val onOpenAbout: () -> Unit,
    private val onOpenBilling: (Any?) -> Unit,
    private val onOpenParts: (Any?) -> Unit,
    private val onOpenInsurance: (Any?) -> Unit,
    private val onOpenDocuments: (Any?, Any?) -> Unit,
    private val onOpenWall: (Any?) -> Unit,
    private val onOpenSign: () -> Unit,
    private val onOpenAnalytics: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onLoggedOut: () -> Unit,
    private val arg13: Int,
    private val arg14: Int,
) : @Composable () -> Unit {
    /**
     * The two captured ints follow the thirteen lambdas and are not passed on; argument order
     * must match DashboardScreen exactly.
     */
    @Composable
    override fun invoke() {
        DashboardScreen(onOpenTracker, onOpenMessages, onOpenNotifications, onOpenAbout, onOpenBilling, onOpenParts, onOpenInsurance, onOpenDocuments, onOpenWall, onOpenSign, onOpenAnalytics, onOpenSettings, onLoggedOut)
    }
}
