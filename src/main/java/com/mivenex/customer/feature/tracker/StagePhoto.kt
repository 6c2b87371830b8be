package com.mivenex.customer.feature.tracker

/** A photo of a repair stage, flagged when it was taken before the work. */
internal data class StagePhoto(val url: String, val label: String, val isBefore: Boolean)
