/*
 * Exposes the view model's suspending refresh as a suspend function value.
 */
package com.mivenex.customer.feature.analytics

private class AnalyticsScreenRefresh(
    private val viewModel: AnalyticsViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.refresh()
}
