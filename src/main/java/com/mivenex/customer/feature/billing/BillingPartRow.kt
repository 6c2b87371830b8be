/*
 * Draws the job part at a given index of items as a status row; a non-JobPart item makes the cast
 * throw ClassCastException.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.JobPart

private class BillingPartRow(val items: List<Any?>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val it = items.get(index) as JobPart
        PartStatusRow(it)
    }
}
