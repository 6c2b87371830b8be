/*
 * Draws the material line found at an index of items as one invoice row of label, quantity, unit
 * price and total.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.InvoiceMaterialLine
import com.mivenex.customer.ui.i18n.Str

internal class BillingMaterialRow(val items: List<InvoiceMaterialLine>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val line = items.get(index)
        // A null description is replaced by the localized billing_materials text.
        InvoiceLineRow(
            line.description ?: Str.t("billing_materials"),
            line.quantity,
            line.unitPrice,
            line.total,
        )
    }
}
