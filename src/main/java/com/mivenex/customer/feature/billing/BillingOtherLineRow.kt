/*
 * Draws the other-charge line found at an index of items as one invoice row of label, quantity,
 * unit price and total, using the same row layout as material lines.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.InvoiceOtherLine
import com.mivenex.customer.ui.i18n.Str

internal class BillingOtherLineRow(val items: List<InvoiceOtherLine>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val line = items.get(index)
        // Label falls back to the category, then to the localized "other" text.
        InvoiceLineRow(
            line.description ?: (line.category ?: Str.t("billing_other")),
            line.quantity,
            line.unitPrice,
            line.total,
        )
    }
}
