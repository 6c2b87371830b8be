/*
 * Shows the parts ordered for one job, with delivery status. A view model keyed by the job id
 * loads the parts through the app container's API client. The screen collects its state and shows
 * one of four views: a loader, an error with retry, an empty message, or a list that opens with a
 * count summary. Pull-to-refresh and retry both call the same load method. Each part row joins
 * only its present fields into a detail line and a cost line, and a colored pill shows the part's
 * status.
 */
package com.mivenex.customer.feature.parts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.JobPart
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.SpPullToRefresh
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatCurrency
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill

/** Requested / received parts for a job, with delivery status. */
@Composable
fun PartsScreen(jobId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The job-specific key gives each job its own view model instance, so moving between jobs
    // never reuses another job's parts. The factory, which captures the API client and job id,
    // runs only when no instance exists for that key.
    val vm: PartsViewModel = viewModel(
        key = "parts-$jobId",
        factory = viewModelFactory { initializer { PartsViewModel(container.apiClient, jobId) } },
    )
    val parts by vm.parts.collectAsState()
    Scaffold(topBar = { SpTopBar({ Text(Str.t("parts_title")) }, onBack = onBack) }, containerColor = Color.Transparent) { inner ->
        SpPullToRefresh(onRefresh = vm::load, modifier = Modifier.fillMaxSize().padding(inner)) {
            // The state is copied into a local value so the `when` branches can smart-cast it and
            // read `message` or `data`.
            when (val ps = parts) {
                is UiState.Loading -> LoadingState()
                is UiState.Error -> ErrorState(ps.message, onRetry = vm::load)
                is UiState.Success -> {
                    val list = ps.data
                    // A successful load that returns no parts shows the empty message instead of a
                    // summary that reports zero.
                    if (list.isEmpty()) EmptyState(Str.t("parts_empty")) else LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The summary uses a fixed key and each row uses its part id. LazyColumn
                        // needs keys to be unique, so the part ids must not repeat, and these keys
                        // keep item identity stable across refreshes.
                        item(key = "summary") { PartsSummary(list) }
                        items(list, key = { it.id }) { p -> PartRow(p) }
                    }
                }
            }
        }
    }
}

@Composable
private fun PartsSummary(list: List<JobPart>) {
    // A part counts as received if it is installed or has a receipt date, whatever its status
    // string says. For example, with three parts where one is installed and one has only
    // `receivedAt`, the summary gets 3 and 2.
    val received = list.count { it.installed || it.receivedAt != null }
    Text(
        Str.t("parts_summary", list.size, received),
        style = MaterialTheme.typography.bodySmall,
        color = SpColors.slate,
        modifier = Modifier.padding(bottom = 4.dp),
    )
}

@Composable
private fun PartRow(p: JobPart) {
    GlassCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                p.description ?: Str.t("billing_part"),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                color = Color.White,
                modifier = Modifier.weight(1f),
            )
            PartStatusPill(p)
        }
        // `listOfNotNull` drops the fields a part lacks, so no stray separators appear. For
        // example, with no part number, quantity 2.0 and an order date, the line reads as the
        // quantity "2" followed by the ordered date.
        val meta = listOfNotNull(
            p.partNumber?.let { Str.t("billing_part_number", it) },
            Str.t("billing_qty", trimQuantity(p.quantity)),
            p.orderedAt?.let { Str.t("parts_ordered", formatDate(it)) },
            p.expectedArrival?.let { Str.t("billing_eta", formatDate(it)) },
            p.receivedAt?.let { Str.t("billing_received", formatDate(it)) },
        ).joinToString(" · ")
        if (meta.isNotEmpty()) Text(
            meta, style = MaterialTheme.typography.bodySmall, color = SpColors.slate,
            modifier = Modifier.padding(top = 4.dp),
        )
        // The vendor is shown as given, without a label. If the vendor and both prices are all
        // missing, the cost line is left out.
        val cost = listOfNotNull(
            p.vendor,
            p.unitPrice?.let { Str.t("billing_unit_price", formatCurrency(it)) },
            p.totalPrice?.let { Str.t("billing_total_price", formatCurrency(it)) },
        ).joinToString(" · ")
        if (cost.isNotEmpty()) Text(
            cost, style = MaterialTheme.typography.bodySmall, color = SpColors.slateDim,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

@Composable
private fun PartStatusPill(p: JobPart) {
    // Uppercasing makes the matching ignore case. The value is null when the part has no status.
    val s = p.status?.uppercase()
    // An unknown status is turned into readable text, so "on_hold" becomes "On hold". A missing
    // status falls back to the pending label.
    val label = when (s) {
        "INSTALLED" -> Str.t("billing_installed")
        "RECEIVED" -> Str.t("billing_received_short")
        "ORDERED" -> Str.t("parts_status_ordered")
        "DELAYED" -> Str.t("billing_delayed")
        "IN_TRANSIT" -> Str.t("parts_status_in_transit")
        "BACKORDERED" -> Str.t("billing_backordered")
        "PARTIALLY_RECEIVED" -> Str.t("parts_status_partially_received")
        "REPLACEMENT_ORDERED" -> Str.t("parts_status_replacement_ordered")
        "APPROVAL_REQUIRED" -> Str.t("parts_status_approval_required")
        else -> s?.replace('_', ' ')?.lowercase()?.replaceFirstChar { it.uppercase() } ?: Str.t("billing_pending")
    }
    // A recorded receipt date turns the pill green even when the status lags behind.
    val color = when {
        s == "INSTALLED" -> SpColors.green
        s == "RECEIVED" || p.receivedAt != null -> SpColors.green
        // Because the receipt-date branch is checked first, a DELAYED part that has `receivedAt`
        // gets a green pill while its label still says delayed.
        s == "BACKORDERED" || s == "DELAYED" -> SpColors.amber
        s == "REPLACEMENT_ORDERED" -> SpColors.amber
        s == "APPROVAL_REQUIRED" -> SpColors.blue
        s == "IN_TRANSIT" || s == "PARTIALLY_RECEIVED" -> SpColors.blue
        else -> SpColors.slate
    }
    StatusPill(label, color)
}

/**
 * Whole quantities print without a decimal part, so 2.0 becomes "2" and 1.5 stays "1.5".
 */
private fun trimQuantity(quantity: Double): String =
    if (quantity == quantity.toLong().toDouble()) quantity.toLong().toString() else quantity.toString()
