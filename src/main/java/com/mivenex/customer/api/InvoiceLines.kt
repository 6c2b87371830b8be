package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/** Structured invoice line items. Each list defaults to empty. */
@Serializable
data class InvoiceLines(
    val parts: List<InvoicePartLine> = emptyList(),
    val labor: List<InvoiceLaborLine> = emptyList(),
    val materials: List<InvoiceMaterialLine> = emptyList(),
    val other: List<InvoiceOtherLine> = emptyList(),
)
