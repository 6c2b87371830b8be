/*
 * Lazy-list item that shows a billing section label and a card whose click opens billing for one
 * job.
 */
package com.mivenex.customer.feature.documents

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

@Composable
internal fun LazyItemScope.DocumentsBillingItem(
    onOpenBilling: (String) -> Unit,
    billingJobId: String
) {
    SectionLabel(Str.t("docs_billing_section"))
    Spacer(Modifier.height(10.dp))
    // The lambda captures billingJobId, so the card's click passes that job's id without the card
    // holding it.
    BillingLinkCard({ onOpenBilling(billingJobId) })
    Spacer(Modifier.height(20.dp))
}
