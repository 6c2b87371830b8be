/*
 * Renders one job's insurance claim as a vertical timeline screen. InsuranceScreen gets a view
 * model for the job and collects its insurance state. It then shows a loading view, an error view
 * with retry, or the content. InsuranceContent shows a header card with the insurer and claim
 * number, then either an empty state or one InsuranceEventRow per event. Each row turns the
 * event's state string into a flag and draws an InsuranceEventNode with a rail to the next row,
 * with text beside it.
 */
package com.mivenex.customer.feature.insurance

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.InsuranceData
import com.mivenex.customer.api.InsuranceEvent
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill

@Composable
fun InsuranceScreen(jobId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key includes jobId so each job gets its own view model in the store. The factory only
    // runs when no instance exists for the key, so a shared key would hand a second job the first
    // job's model, still bound to the old jobId.
    val vm: InsuranceViewModel = viewModel(
        key = "insurance-$jobId",
        factory = viewModelFactory { initializer { InsuranceViewModel(container.apiClient, jobId) } },
    )
    // The delegated read recomposes the screen whenever the view model publishes a new loading,
    // error or success state.
    val state by vm.insurance.collectAsState()

    // Each state branch applies the Scaffold's padding so its content sits below the top bar. The
    // error branch passes vm::load as the retry action.
    Scaffold(
        topBar = { SpTopBar({ InsuranceTitle() }, onBack = onBack) },
        containerColor = androidx.compose.ui.graphics.Color.Transparent,
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingState(androidx.compose.ui.Modifier.padding(padding))
            is UiState.Error -> ErrorState(s.message, androidx.compose.ui.Modifier.padding(padding), onRetry = vm::load)
            is UiState.Success -> InsuranceContent(s.data, androidx.compose.ui.Modifier.padding(padding))
        }
    }
}

@Composable
private fun InsuranceContent(data: InsuranceData, modifier: Modifier = Modifier) {
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
    ) {
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                SectionLabel(Str.t("ins_claim_section"))
                // The insurer name falls back to the generic title when it is null or blank, so a
                // value of only spaces shows the title instead.
                Text(
                    data.insurer?.takeIf { it.isNotBlank() } ?: Str.t("ins_title"),
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.padding(top = 6.dp),
                )
                // The claim number line is left out entirely when the number is null or blank,
                // rather than showing an empty label.
                data.claimNumber?.takeIf { it.isNotBlank() }?.let { claimNumber ->
                    Text(
                        Str.t("ins_claim_number", claimNumber),
                        color = SpColors.slate,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
            // The spacer sits inside the same lazy item as the card, so the gap always scrolls
            // together with the header.
            Spacer(Modifier.height(20.dp))
        }

        // An empty event list still shows the claim header card, followed by the empty state.
        if (data.events.isEmpty()) {
            item {
                InsuranceEmptyState()
            }
        } else {
            // With three events, only index 2 equals lastIndex, so only that row drops its
            // trailing rail and bottom padding.
            itemsIndexed(data.events) { index, event ->
                InsuranceEventRow(event, isLast = index == data.events.lastIndex)
            }
        }
    }
}

// Dot-and-rail timeline: a green check node when DONE, a pulsing amber node
// when ACTION_REQUIRED, a hollow node otherwise — connected by a rail that
// turns green where an event is completed.
@Composable
private fun InsuranceEventRow(event: InsuranceEvent, isLast: Boolean) {
    // A null state becomes an empty string that matches neither flag. Upper-casing makes the match
    // case-insensitive, so "done" counts as DONE.
    val state = (event.state ?: "").uppercase()
    val isDone = state == "DONE"
    val isActionRequired = state == "ACTION_REQUIRED"

    // IntrinsicSize.Min limits the row to its content's minimum intrinsic height. This gives the
    // node column's fillMaxHeight and the rail's weight a finite height to fill, so the rail ends
    // at the row's bottom edge.
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            Modifier
                .width(EventNodeColumnWidth)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            InsuranceEventNode(done = isDone, actionRequired = isActionRequired)
            if (!isLast) {
                // The rail takes all height left under the node. Its colour follows this event's
                // own state, so a green segment leads away from each completed event.
                Box(
                    Modifier
                        .width(2.dp)
                        .weight(1f)
                        .background(
                            if (isDone) SpColors.green.copy(alpha = 0.45f)
                            else SpColors.slateDim.copy(alpha = 0.35f),
                        ),
                )
            }
        }
        // The 18dp bottom padding spaces non-last rows apart and also makes the row taller, so the
        // rail runs through that gap to the next node.
        Column(
            Modifier
                .padding(start = 12.dp, bottom = if (isLast) 0.dp else 18.dp)
                .fillMaxWidth(),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title tries the label, then the type, then a generic localized string.
                // weight(1f) lets long titles wrap while leaving room for the pill.
                Text(
                    event.label ?: event.type ?: Str.t("ins_claim_update"),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.weight(1f),
                )
                if (isActionRequired) {
                    StatusPill(Str.t("ins_action_required"), SpColors.amber)
                }
            }
            event.detail?.takeIf { it.isNotBlank() }?.let { detail ->
                Text(detail, color = SpColors.slate, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 2.dp))
            }
            // Unlike detail, the timestamp is only checked for null, not for blank, before being
            // passed to formatDate.
            event.at?.let { at ->
                Text(formatDate(at), color = SpColors.slateDim, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 2.dp))
            }
        }
    }
}

/**
 * The node column is 8dp wider than the 20dp node, leaving 4dp on each side, with the 2dp rail
 * centred under it.
 */
private val EventNodeColumnWidth = 28.dp
private val EventNodeSize = 20.dp

@Composable
private fun InsuranceEventNode(done: Boolean, actionRequired: Boolean) {
    when {
        done -> {
            Box(
                modifier = Modifier
                    .size(EventNodeSize)
                    .background(SpColors.green, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The check icon carries a localized content description, so screen readers
                // announce the completed state.
                Icon(Icons.Filled.Check, Str.t("common_done"), modifier = Modifier.size(12.dp), tint = Color.White)
            }
        }
        actionRequired -> {
            // The infinite transition is only created in this branch, so only action-required
            // nodes animate.
            val pulse = rememberInfiniteTransition(label = "insurance-pulse")
            val progress by pulse.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1_400, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Restart,
                ),
                label = "pulse-progress",
            )
            Box(modifier = Modifier.size(EventNodeSize), contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier
                        .size(EventNodeSize)
                        .graphicsLayer {
                            // At progress 0.5 the ring is scaled to 1.35 with alpha 0.5. At
                            // progress 1 it reaches 1.7 times the 20dp node, about 34dp, and is
                            // fully transparent, then restarts at 0. Reading progress inside the
                            // layer block updates the layer without recomposing the row.
                            val scale = 1f + (progress * 0.7f)
                            scaleX = scale
                            scaleY = scale
                            alpha = 1f - progress
                        }
                        .border(width = 2.dp, color = SpColors.amber, shape = CircleShape),
                )
                // The solid 12dp dot stays fixed while the outlined ring grows and fades around
                // it.
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(SpColors.amber, CircleShape),
                )
            }
        }
        else -> {
            // Any other state, including null or unknown values, gets a hollow grey ring.
            Box(
                modifier = Modifier
                    .size(EventNodeSize)
                    .border(width = 2.dp, color = SpColors.slateDim.copy(alpha = 0.6f), shape = CircleShape),
            )
        }
    }
}
