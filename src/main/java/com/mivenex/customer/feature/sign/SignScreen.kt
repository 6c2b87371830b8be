/*
 * Shows the customer's e-signature requests as a loading, error, empty or sectioned list, driven
 * by the view model's requests state. SignScreen gets the view model through a factory built on
 * the app container's API client, collects its state and calls load on every resume, so each new
 * state triggers recomposition. SignList splits the loaded list by status into three sections and
 * renders each entry with SignRequestCard. Only the waiting section passes a click handler, which
 * forwards the request id. StatusBadge and the grouping both read WAITING_STATUSES, so editing
 * that set changes grouping, clickability and badge colour together.
 */
package com.mivenex.customer.feature.sign

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.SignatureRequest
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill

/** Statuses considered "action required" – waiting on the customer. */
private val WAITING_STATUSES = setOf("AWAITING", "IN_PROGRESS")

/**
 * E-signature list, grouped into action-required, signed and remaining requests.
 * Tapping an action-required request opens its detail.
 */
@Composable
fun SignScreen(onOpenDetail: (String) -> Unit, onBack: () -> Unit) {
    val container = appContainer()
    // viewModel returns the instance already stored for this owner, so the factory and its
    // initializer run only when it is first created, not on every recomposition.
    val vm: SignViewModel = viewModel(
        factory = viewModelFactory { initializer { SignViewModel(container.apiClient) } },
    )
    val state by vm.requests.collectAsState()
    // Reloads on each return (e.g. back from a signed request), so the list is never stale.
    LifecycleResumeEffect(vm) {
        vm.load()
        // There is nothing to undo on pause; the block is still required by LifecycleResumeEffect.
        onPauseOrDispose {}
    }

    Scaffold(
        topBar = { SpTopBar(title = SignComposableSingletons.titleText, onBack = onBack) },
        containerColor = Color.Transparent,
    ) { pad ->
        when (val s = state) {
            is UiState.Loading -> LoadingState(Modifier.padding(pad))
            is UiState.Error -> ErrorState(s.message, Modifier.padding(pad), onRetry = vm::load)
            is UiState.Success -> if (s.data.isEmpty()) {
                // An empty successful load shows a single empty state instead of three absent
                // sections.
                EmptyState(Str.t("sign_empty"), Modifier.padding(pad))
            } else {
                SignList(s.data, onOpenDetail, Modifier.padding(pad))
            }
        }
    }
}

@Composable
private fun SignList(
    list: List<SignatureRequest>,
    onOpenDetail: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Together the three filters put every request in exactly one section. A null status lands in
    // other, because null is neither in the set nor equal to COMPLETED.
    val waiting = list.filter { it.status in WAITING_STATUSES }
    val completed = list.filter { it.status == "COMPLETED" }
    val other = list.filter { it.status !in WAITING_STATUSES && it.status != "COMPLETED" }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
    ) {
        if (waiting.isNotEmpty()) {
            item(content = SignComposableSingletons.waitingSectionLabel)
            // All sections share one LazyColumn keyed by id, so ids must be unique across the
            // whole list, not only within a section.
            items(waiting, key = { it.id }) { r ->
                SignRequestCard(r) { onOpenDetail(r.id) }
                Spacer(Modifier.height(10.dp))
            }
            // This trailing gap is emitted only when the waiting section exists, so an absent
            // section leaves no stray spacing.
            item { Spacer(Modifier.height(4.dp)) }
        }
        // Only action-required requests are clickable.
        if (completed.isNotEmpty()) {
            item(content = SignComposableSingletons.completedSectionLabel)
            items(completed, key = { it.id }) { r ->
                SignRequestCard(r, null)
                Spacer(Modifier.height(10.dp))
            }
            item { Spacer(Modifier.height(4.dp)) }
        }
        if (other.isNotEmpty()) {
            item(content = SignComposableSingletons.otherSectionLabel)
            items(other, key = { it.id }) { r ->
                SignRequestCard(r, null)
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}

@Composable
private fun SignRequestCard(request: SignatureRequest, onClick: (() -> Unit)?) {
    GlassCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    request.title ?: Str.t("sign_request_fallback_title"),
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                )
                // Null parts are dropped and a blank version is skipped. For example, version "2"
                // with sentAt set and completedAt null joins two texts with " · ". If all three
                // are missing, the result is an empty string.
                val dates = listOfNotNull(
                    request.documentVersion?.takeIf { it.isNotBlank() }?.let { Str.t("sign_version", it) },
                    request.sentAt?.let { Str.t("sign_sent", formatDate(it)) },
                    request.completedAt?.let { Str.t("sign_signed", formatDate(it)) },
                ).joinToString(" · ")
                // An empty dates string skips the second line entirely rather than drawing an
                // empty text row.
                if (dates.isNotEmpty()) {
                    Text(
                        dates,
                        style = MaterialTheme.typography.bodySmall,
                        color = SpColors.slate,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
            StatusBadge(request.status)
        }
    }
}

@Composable
private fun StatusBadge(status: String?) {
    // Known statuses map to translated labels. Any other status is shown as its raw value, and a
    // null status shows "—".
    val label = when (status) {
        "AWAITING" -> Str.t("sign_status_awaiting")
        "IN_PROGRESS" -> Str.t("sign_status_in_progress")
        "COMPLETED" -> Str.t("sign_status_completed")
        "DECLINED" -> Str.t("sign_status_declined")
        "EXPIRED" -> Str.t("sign_status_expired")
        "RETURNED" -> Str.t("sign_status_returned")
        else -> status ?: "—"
    }
    // Colour keys off the same set as the grouping, so waiting requests are blue, completed ones
    // green, and every other value, null included, slate.
    val color = when {
        status in WAITING_STATUSES -> SpColors.blue
        status == "COMPLETED" -> SpColors.green
        else -> SpColors.slate
    }
    StatusPill(label, color)
}
