/*
 * Renders one stage row per lazy-list index. The expanded state is kept in a MutableState shared
 * by all rows, so at most one stage can be expanded at a time.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.mivenex.customer.api.TrackerStage

internal class TrackerStageItemContent(
  private val visibleStages: List<TrackerStage>,
  private val stages: List<TrackerStage>,
  private val expandedKey: MutableState<String?>,
  private val onPhotoClick: (StagePhoto) -> Unit,
) : @Composable
    (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val stage = visibleStages[index]
    // Stages without a phase id are keyed by name and order
    val stageKey = stage.phaseId ?: "${stage.name}#${stage.order}"
    // Tapping the expanded row clears the key and collapses it. Tapping any other row stores that
    // row's key, so the previous row collapses. For example, a stage with no phaseId, name Paint
    // and order 3 toggles on Paint#3.
    StageRow(stage, index == visibleStages.lastIndex, expandedKey.value == stageKey, {
        expandedKey.value = if (expandedKey.value == stageKey) null else stageKey
    }, onPhotoClick)
  }
}
