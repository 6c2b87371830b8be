/*
 * Adapts a key function taking index and item into an index-only form by reading items[index], so
 * the index must lie within items.
 */
package com.mivenex.customer.feature.tracker

import com.mivenex.customer.api.TrackerStage

private class TrackerStageKeyLambda(
  private val key: (Int, TrackerStage) -> Any,
  private val items: List<TrackerStage>,
) : (Int) -> Any {
  public override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
