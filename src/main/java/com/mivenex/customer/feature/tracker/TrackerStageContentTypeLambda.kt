package com.mivenex.customer.feature.tracker

import com.mivenex.customer.api.TrackerStage

// Stage rows share one content type; the item is still read by index.
private class TrackerStageContentTypeLambda(private val items: List<TrackerStage>) : (Int) ->
    Any?  {
  public override fun invoke(index: Int): Any? {
    // The result is unused, but an index outside items still throws here.
    items[index]
    return null
  }
}
