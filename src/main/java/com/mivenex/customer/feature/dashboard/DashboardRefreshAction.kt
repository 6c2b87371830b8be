/*
 * Wraps DashboardViewModel.refresh as a suspending, no-argument function value.
 */
package com.mivenex.customer.feature.dashboard

internal class DashboardRefreshAction(private val receiver: DashboardViewModel) :
    suspend () -> Unit {
    override suspend fun invoke() {
        receiver.refresh()
    }
}
