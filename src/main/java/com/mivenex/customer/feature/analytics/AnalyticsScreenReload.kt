/*
 * Wraps the view model's load as a callback, which resets the state to Loading.
 */
package com.mivenex.customer.feature.analytics

private class AnalyticsScreenReload(
    private val viewModel: AnalyticsViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.load()
}
