/*
 * Shows one job's event timeline. The screen builds a view model for that job from the app
 * container's API client and collects its wall state. It renders a loading view, an error view, an
 * empty view or a scrolling list of events, all inside a pull-to-refresh wrapper. Both
 * pull-to-refresh and the error retry call load on the same view model. Each row chooses green
 * check or blue play styling from the event type and builds a one-line summary from whichever
 * details are present.
 */
package com.mivenex.customer.feature.wall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.WallEvent
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.SpPullToRefresh
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatRelativeTime
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill

@Composable
fun ShopWallScreen(jobId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key contains jobId so each job gets its own view model in the store; without it, opening
    // a second job would reuse the first job's instance and show its events. A factory is needed
    // because the constructor takes arguments.
    val vm: ShopWallViewModel = viewModel(
        key = "wall-$jobId",
        factory = viewModelFactory { initializer { ShopWallViewModel(container.apiClient, jobId) } },
    )
    // Collecting as state makes the screen recompose on every new UiState the view model emits.
    val state by vm.wall.collectAsState()

    Scaffold(topBar = { SpTopBar(title = { Text(Str.t("wall_title")) }, onBack = onBack) }, containerColor = Color.Transparent) { padding ->
        SpPullToRefresh(
            onRefresh = { vm.load() },
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // Binding the state to s lets the smart cast reach message and data in each branch.
            when (val s = state) {
                is UiState.Loading -> LoadingState()
                is UiState.Error -> ErrorState(s.message) { vm.load() }
                is UiState.Success -> {
                    val events = s.data.events
                    // An empty event list shows the empty view even when a vehicle label exists,
                    // so the header appears only alongside at least one event.
                    if (events.isEmpty()) {
                        EmptyState(Str.t("wall_empty"))
                    } else {
                        LazyColumn(
                            Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The header is added only when the label is non-null and not blank,
                            // so a label of only spaces is skipped.
                            s.data.vehicleLabel?.takeIf { it.isNotBlank() }?.let {
                                item(key = "header") {
                                    Text(it, Modifier.padding(bottom = 4.dp), color = SpColors.slate, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            // Keying rows by event id keeps each row's identity across refreshes;
                            // LazyColumn requires keys to be unique, so duplicate ids would fail.
                            items(events, key = { it.id }) { WallRow(it) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun WallRow(e: WallEvent) {
    // Only the exact type PHASE_COMPLETED counts as finished; any other type, including an unknown
    // one, is styled as started.
    val finished = e.type == "PHASE_COMPLETED"
    val accent = if (finished) SpColors.green else SpColors.blue
    GlassCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(34.dp).clip(CircleShape).background(accent.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    if (finished) Icons.Filled.Check else Icons.Filled.PlayArrow,
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.size(18.dp),
                )
            }
            // Weight 1f gives this column all leftover width, which pushes the status pill to the
            // row's end.
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(e.stageName ?: Str.t("wall_stage_fallback"), color = Color.White, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                // listOfNotNull drops a missing time or author, and the status text is always
                // present; for example, a finished event with a time but no author yields two
                // parts joined as "finished · time".
                val meta = listOfNotNull(
                    if (finished) Str.t("wall_finished") else Str.t("wall_started"),
                    e.at?.formatRelativeTime(),
                    e.by?.let { Str.t("wall_by", it) },
                ).joinToString(" · ")
                Text(meta, color = SpColors.slate, style = MaterialTheme.typography.bodySmall)
            }
            StatusPill(if (finished) Str.t("wall_pill_finished") else Str.t("wall_pill_started"), accent)
        }
    }
}
