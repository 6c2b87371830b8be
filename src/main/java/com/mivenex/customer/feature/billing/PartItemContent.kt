package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.mivenex.customer.api.InvoicePartLine
import com.mivenex.customer.ui.i18n.Str

// Part lines fall back to a generic label when they carry no description.
internal fun LazyListScope.partItems(parts: List<InvoicePartLine>) {
    // Rows are keyed by position because no key is given, and each total is shown as sent rather
    // than recomputed.
    items(parts) { line ->
        InvoiceLineRow(
            line.description ?: Str.t("billing_part"),
            line.quantity,
            line.unitPrice,
            line.total
        )
    }
}
