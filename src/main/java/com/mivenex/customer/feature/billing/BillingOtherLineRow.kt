/*
 * Draws the other-charge line found at an index of items as one invoice row of label, quantity,
 * unit price and total, using the same row layout as material lines.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.InvoiceOtherLine
import com.mivenex.customer.ui.i18n.Str

internal class BillingOtherLineRow(val items: List<Any?>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws ClassCastException if the item there is not an InvoiceOtherLine.
        val it = items.get(index) as InvoiceOtherLine
        // Label falls back to the category, then to the localized "other" text.
        InvoiceLineRow(
            it.description ?: (it.category ?: Str.t("billing_other")),
            it.quantity,
            it.unitPrice,
            it.total,
        )
    }
}
