/*
 * Draws the material line found at an index of items as one invoice row of label, quantity, unit
 * price and total.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.InvoiceMaterialLine
import com.mivenex.customer.ui.i18n.Str

internal class BillingMaterialRow(val items: List<Any?>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws ClassCastException if the item there is not an InvoiceMaterialLine.
        val it = items.get(index) as InvoiceMaterialLine
        // A null description is replaced by the localized billing_materials text.
        InvoiceLineRow(
            it.description ?: Str.t("billing_materials"),
            it.quantity,
            it.unitPrice,
            it.total,
        )
    }
}
