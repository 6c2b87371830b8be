/*
 * Draws the payment at a given index of items through PaymentRow; an item of any other type makes
 * the cast throw ClassCastException.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.InvoicePayment

private class BillingPaymentRow(val items: List<Any?>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val it = items.get(index) as InvoicePayment
        PaymentRow(it)
    }
}
