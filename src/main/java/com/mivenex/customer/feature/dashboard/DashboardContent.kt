/*
 * Renders the dashboard body from the vehicle list state: a loading indicator, an error view whose
 * retry reloads through the view model, an empty message, or a scrolling list. The list may open
 * with an account-type header that links to analytics, then shows one card per vehicle wired to
 * the navigation callbacks.
 */
package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.api.Vehicle
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str

@Composable
internal fun DashboardContent(
    viewModel: DashboardViewModel,
    vehiclesState: State<UiState<List<Vehicle>>>,
    accountType: String,
    onOpenAnalytics: () -> Unit,
    onOpenTracker: (String) -> Unit,
    onOpenBilling: (String) -> Unit,
    onOpenParts: (String) -> Unit,
    onOpenInsurance: (String) -> Unit,
    onOpenDocuments: (String, String) -> Unit,
    onOpenWall: (String) -> Unit,
    onOpenSign: () -> Unit,
) {
    // Reading the state's value here makes each state change recompose this block, and binding it
    // to s lets the branches read message and data.
    when (val s = vehiclesState.value) {
        is UiState.Loading -> LoadingState()
        is UiState.Error -> ErrorState(s.message, onRetry = viewModel::load)
        is UiState.Success -> {
            if (s.data.isEmpty()) {
                // Zero vehicles shows only the translated empty message, so even tow operator and
                // corporate accounts get no header.
                EmptyState(Str.t("dash_empty"))
            } else {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Other account types add no header.
                    when (accountType) {
                        "TOW_OPERATOR" -> item(key = "account-type") { TowOperatorAccountType(onOpenAnalytics) }
                        "CORPORATE" -> item(key = "account-type") { CorporateAccountType(onOpenAnalytics) }
                    }
                    // Items are keyed by vehicle id, so ids must be unique, because LazyColumn
                    // throws on a duplicate key.
                    items(s.data, key = { it.id }) { vehicle ->
                        VehicleCard(
                            vehicle,
                            onOpenTracker,
                            onOpenBilling,
                            onOpenParts,
                            onOpenInsurance,
                            onOpenDocuments,
                            onOpenWall,
                            onOpenSign,
                        )
                    }
                }
            }
        }
    }
}
