package com.mivenex.customer.api

import kotlinx.serialization.Serializable

/**
 * Invoice breakdown + line items.
 */
@Serializable
data class Invoice(
    val jobId: String? = null,
    val roNumber: String? = null,
    val repairTotal: Double = 0.0,
    val insuranceResponsibility: Double = 0.0,
    val deductible: Double = 0.0,
    val customerResponsibility: Double = 0.0,
    val customerPaid: Double = 0.0,
    val remainingBalance: Double = 0.0,
    val taxAmount: Double = 0.0,
    val payments: List<InvoicePayment> = emptyList(),
    val lines: InvoiceLines? = null,
    // optional link back to the originating estimate
    val estimateId: String? = null,
)
