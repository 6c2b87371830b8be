package com.mivenex.customer.feature.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str

// Shows the RO number in the title once the invoice is loaded and has one.
@Composable
internal fun BillingTitle(billingState: UiState<BillingData>) {
    // Loading and error states give null here, so they get the plain title, as does a blank RO
    // number.
    val roNumber = (billingState as? UiState.Success)?.data?.invoice?.roNumber
    Text(
        if (!roNumber.isNullOrBlank()) Str.t("billing_title_ro", roNumber)
        else Str.t("billing_title")
    )
}
