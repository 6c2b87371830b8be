/*
 * Wraps viewModel.load() as a plain no-argument callback object.
 */
package com.mivenex.customer.feature.tracker

private class TrackerLoadAction(private val viewModel: TrackerViewModel) : () -> Unit {
  public override fun invoke() {
    viewModel.load()
  }
}
