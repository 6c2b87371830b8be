/*
 * Bundles an invoice and a list of job parts into one data value.
 */
package com.mivenex.customer.feature.billing

import com.mivenex.customer.api.Invoice
import com.mivenex.customer.api.JobPart

data class BillingData(val invoice: Invoice, val parts: List<JobPart>)
