/*
 * Draws the job part at a given index of items as a status row.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.api.JobPart

private class BillingPartRow(val items: List<JobPart>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val part = items.get(index)
        PartStatusRow(part)
    }
}
