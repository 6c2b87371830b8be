/*
 * Renders an invoice's totals card as one lazy-list item, holding the invoice it was built with
 * and drawing it on every composition.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mivenex.customer.api.Invoice

internal class BillingTotalsItem(val invoice: Invoice) {

    @Composable
    fun LazyItemScope.Content() {
        TotalsCard(invoice)
        // The 20 dp spacer keeps the totals card apart from the item that follows it.
        Spacer(Modifier.height(20.dp))
    }
}
