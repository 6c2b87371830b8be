/*
 * Wraps DashboardViewModel.load as a no-argument function value that can be passed around.
 */
package com.mivenex.customer.feature.dashboard

internal class DashboardLoadAction(private val receiver: DashboardViewModel) : Function0<Unit> {
    override fun invoke() {
        receiver.load()
    }
}
