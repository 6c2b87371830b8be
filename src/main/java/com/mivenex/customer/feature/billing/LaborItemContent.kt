package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.mivenex.customer.api.InvoiceLaborLine
import com.mivenex.customer.ui.i18n.Str

// Labor lines fall back to a generic label when they carry no description.
internal fun LazyListScope.laborItems(labor: List<InvoiceLaborLine>) {
    // Hours and rate fill the quantity and unit-price slots of the shared row; the total is shown
    // as sent.
    items(labor) { line ->
        InvoiceLineRow(
            line.description ?: Str.t("billing_labor"),
            line.hours,
            line.rate,
            line.total
        )
    }
}
