/*
 * Draws the payment at a given index of items through PaymentRow.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.InvoicePayment

private class BillingPaymentRow(val items: List<InvoicePayment>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val payment = items.get(index)
        PaymentRow(payment)
    }
}
