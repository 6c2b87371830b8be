/*
 * Shows the customer's vehicle analytics. AnalyticsScreen creates an AnalyticsViewModel from the
 * app container's apiClient, collects its analytics state, and shows a loading, error or success
 * view inside a pull-to-refresh wrapper. On success, AnalyticsContent builds a lazy list with a
 * hero card of counts, then either an earnings card or a fleet value card, then a label and one
 * DropOffCard per vehicle. Private helpers at the end turn raw status strings into readable labels
 * and colours, and drop the decimal from whole-number percentages.
 */
package com.mivenex.customer.feature.analytics

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.api.AnalyticsData
import com.mivenex.customer.api.AnalyticsVehicle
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
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill
import com.mivenex.customer.ui.theme.glassShape

/** Analytics for the customer's dropped-off vehicles: headline counts, amount owed or fleet value, one card per vehicle. */
@Composable
fun AnalyticsScreen(onBack: () -> Unit) {
    // The factory's initializer runs only when the view model is first created for this owner, so
    // later recompositions reuse the same AnalyticsViewModel and its loaded data instead of
    // building a new one.
    val container = appContainer()
    val vm: AnalyticsViewModel =
        viewModel(
            factory = viewModelFactory { initializer { AnalyticsViewModel(container.apiClient) } },
        )
    // The raw State object is kept alongside the delegated value because the top bar's title is
    // built from the State itself, while the body below reads the delegated `state`.
    val analyticsState = vm.analytics.collectAsState()
    val state by analyticsState

    Scaffold(
        topBar = { SpTopBar(title = { AnalyticsScreenTitle(analyticsState)() }, onBack = onBack) },
        containerColor = Color.Transparent,
    ) { padding ->
        SpPullToRefresh(
            onRefresh = vm::refresh,
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // Binding the delegated value to a local val allows the smart casts to Error and
            // Success, which a delegated property does not permit. Retry after an error calls
            // load, while pulling down calls refresh.
            when (val data = state) {
                is UiState.Loading -> LoadingState()
                is UiState.Error -> ErrorState(data.message, onRetry = vm::load)
                is UiState.Success -> AnalyticsContent(data.data)
            }
        }
    }
}

/**
 * Turns loaded analytics either into an empty message or into the scrolling list of summary cards
 * and per-vehicle cards.
 */
@Composable
internal fun AnalyticsContent(analytics: AnalyticsData) {
    // The empty message needs both a zero drop-off count and an empty vehicle list; if either one
    // has data, the full list is shown.
    if (analytics.vehiclesDropped == 0 && analytics.vehicles.isEmpty()) {
        EmptyState(message = Str.t("analytics_empty"))
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Fixed string keys for the header items and per-vehicle keys below let the LazyColumn
        // keep each item's identity when the data refreshes.
        item(key = "hero") { HeroCard(analytics) }
        // Earnings card when an amount is owed, fleet value otherwise.
        if (analytics.totalOwed != null) {
            item(key = "earnings") { EarningsCard(analytics) }
        } else {
            item(key = "fleet-value") { FleetValueCard(analytics) }
        }
        item(key = "list-label") { AnalyticsAllDropoffsLabel() }
        // Vehicles are keyed by jobId; a vehicle without one falls back to its position, so a null
        // jobId at index 3 gets the key "row-3".
        itemsIndexed(analytics.vehicles, key = { i, v -> v.jobId ?: "row-$i" }) { _, vehicle ->
            DropOffCard(vehicle)
        }
    }
}

/** Glassmorphism hero with the three headline counts. */
@Composable
internal fun HeroCard(analytics: AnalyticsData) {
    GlassCard(Modifier.fillMaxWidth()) {
        SectionLabel(Str.t("analytics_my_dropoffs"))
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // Each stat takes weight 1f, so the three counts split the card width into equal
            // thirds whatever their digit lengths.
            BigStat(analytics.vehiclesDropped, Str.t("analytics_cars_dropped"), Modifier.weight(1f))
            BigStat(analytics.activeJobs, Str.t("analytics_in_repair"), Modifier.weight(1f))
            BigStat(analytics.completedJobs, Str.t("analytics_completed"), Modifier.weight(1f))
        }
    }
}

/**
 * Draws one headline number in large bold white text above a small slate caption.
 */
@Composable
private fun BigStat(
    value: Int,
    label: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier) {
        Text(
            value.toString(),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = Color.White,
        )
        Text(
            label,
            style = MaterialTheme.typography.bodySmall,
            color = SpColors.slate,
        )
    }
}

/** Accent-barred card showing the amount owed plus any ready-for-pickup receivable. */
@Composable
internal fun EarningsCard(analytics: AnalyticsData) {
    // IntrinsicSize.Min makes the row only as tall as its tallest child needs, which gives the
    // accent bar's fillMaxHeight a bounded height matching the text column.
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(glassShape)
            .background(SpColors.glassFill)
            .border(1.dp, SpColors.glassBorder, glassShape),
    ) {
        // Left accent bar
        Box(
            Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(
                    Brush.verticalGradient(
                        listOf(SpColors.orange, SpColors.orange.copy(alpha = 0.25f)),
                    ),
                ),
        )
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            SectionLabel(Str.t("analytics_total_owed"))
            Text(
                formatCurrency(analytics.totalOwed),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                modifier = Modifier.padding(top = 4.dp),
            )
            // Ready-for-pickup amount, shown only when positive.
            val readyForPickup = analytics.readyForPickup
            // Copying the property into a local val lets the null check smart-cast it to a number
            // for the comparison and for formatCurrency.
            if (readyForPickup != null && readyForPickup > 0) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(SpColors.green.copy(alpha = 0.10f))
                        .border(1.dp, SpColors.green.copy(alpha = 0.20f), RoundedCornerShape(12.dp))
                        .padding(12.dp),
                ) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            Str.t("analytics_ready_pickup"),
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = SpColors.green,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            formatCurrency(readyForPickup),
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            color = SpColors.green,
                        )
                    }
                    Text(
                        Str.t("analytics_ready_pickup_hint"),
                        style = MaterialTheme.typography.bodySmall,
                        color = SpColors.slate,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
            // The share line appears only when defaultPercent is non-null; for example, 55.0 reads
            // as "55" through formatPercent.
            analytics.defaultPercent?.let { percent ->
                Text(
                    Str.t("analytics_your_share", formatPercent(percent)),
                    style = MaterialTheme.typography.bodySmall,
                    color = SpColors.slate,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }
}

/** Fleet value card, shown when no amount is owed. */
@Composable
internal fun FleetValueCard(analytics: AnalyticsData) {
    // Shows totalRevenue in place of the owed amount, under the fleet value heading and its hint.
    GlassCard(Modifier.fillMaxWidth()) {
        SectionLabel(Str.t("analytics_fleet_value"))
        Text(
            formatCurrency(analytics.totalRevenue),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            modifier = Modifier.padding(top = 4.dp),
        )
        Text(
            Str.t("analytics_fleet_value_hint"),
            style = MaterialTheme.typography.bodySmall,
            color = SpColors.slate,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/**
 * Lays out one vehicle: name, subtitle and status on the left, revenue and owed amount
 * right-aligned on the right, and a payment-ready pill under both when that flag is set.
 */
@Composable
internal fun DropOffCard(vehicle: AnalyticsVehicle) {
    GlassCard(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text(
                    vehicle.vehicleLabel ?: Str.t("common_vehicle"),
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                )
                // listOfNotNull drops missing parts, so having both plate and date gives "plate ·
                // date", having only one gives that part alone, and having neither gives an empty
                // string that skips the Text below.
                val subtitle =
                    listOfNotNull(
                        vehicle.licensePlate?.let { Str.t("analytics_plate", it) },
                        vehicle.droppedAt?.let { Str.t("analytics_dropped_on", formatDate(it)) },
                    ).joinToString(" · ")
                if (subtitle.isNotEmpty()) {
                    Text(
                        subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = SpColors.slate,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
                // The spacer and pill sit inside the let, so a vehicle with no jobStatus leaves no
                // gap.
                vehicle.jobStatus?.let { status ->
                    Spacer(Modifier.height(8.dp))
                    StatusPill(label = formatStatus(status), color = statusColor(status))
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                // With a percent, revenue and share go into one localized template; without a
                // percent, only the formatted revenue is shown.
                val revenueLabel =
                    vehicle.percent?.let {
                        Str.t("analytics_revenue_share", formatCurrency(vehicle.revenue), formatPercent(it))
                    } ?: formatCurrency(vehicle.revenue)
                Text(
                    revenueLabel,
                    style = MaterialTheme.typography.bodySmall,
                    color = SpColors.slate,
                    textAlign = TextAlign.End,
                )
                // The bold owed amount is drawn only when owed is non-null, so a card may show
                // just the revenue line on the right.
                vehicle.owed?.let { owed ->
                    Text(
                        formatCurrency(owed),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        textAlign = TextAlign.End,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
        }
        // The payment-ready pill sits outside the row, below both columns, so it spans the card's
        // full width.
        if (vehicle.paymentReady) {
            Spacer(Modifier.height(10.dp))
            StatusPill(label = Str.t("analytics_payment_ready"), color = SpColors.green)
        }
    }
}

/**
 * Example: "ON_HOLD" becomes "ON HOLD", then "on hold", then "On hold", since only the first
 * character is capitalised again.
 */
private fun formatStatus(status: String): String {
    val word = status.replace('_', ' ').lowercase()
    return word.replaceFirstChar { it.uppercase() }
}

/**
 * The checks run in order. Only an exact COMPLETED, in any case, is green. Any status containing
 * HOLD or DELAY, such as "ON_HOLD" or "DELAYED", is amber. Everything else falls through to blue.
 */
private fun statusColor(status: String): Color =
    when {
        status.equals("COMPLETED", ignoreCase = true) -> SpColors.green
        status.contains("HOLD", ignoreCase = true) ||
            status.contains("DELAY", ignoreCase = true) -> SpColors.amber
        else -> SpColors.blue
    }

/** 55.0 -> "55", 12.5 -> "12.5". */
private fun formatPercent(percent: Double): String {
    // toLong truncates toward zero, so 12.5 gives 12; 12.0 differs from 12.5, so the original
    // double is printed. For -3.0, the whole value -3 matches and prints "-3". NaN becomes 0,
    // fails the comparison, and prints as "NaN".
    val whole = percent.toLong()
    return if (percent == whole.toDouble()) "$whole" else "$percent"
}
