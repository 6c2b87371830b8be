/*
 * Wraps viewModel.refresh() as a suspending no-argument callback object.
 */
package com.mivenex.customer.feature.tracker

private class TrackerRefreshAction(private val viewModel: TrackerViewModel) : suspend () -> Unit {
  override suspend fun invoke() {
    viewModel.refresh()
  }
}
