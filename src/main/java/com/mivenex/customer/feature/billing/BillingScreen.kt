/*
 * Shows a job's billing by building a ViewModel per job, collecting its UiState flow and switching
 * between loading, error-with-retry and success views. On success, a single lazy list shows a
 * totals card, one section for each non-empty charge category, the payments and a card for each
 * part. Charge sections share three fixed column widths between their header row and value cells,
 * so labels sit directly above the numbers. Payment methods and part statuses are turned from raw
 * codes into readable text in the same way: underscores become spaces and only the first letter is
 * capitalized.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.Invoice
import com.mivenex.customer.api.InvoicePayment
import com.mivenex.customer.api.JobPart
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatCurrency
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill

/**
 * Width applied before the 6dp start padding, so the padding sits inside it: this 42dp quantity
 * column leaves 36dp for text. Header cells and value cells both use these constants, so they line
 * up.
 */
private val COL_QTY_W = 42.dp

private val COL_UNIT_W = 76.dp

/**
 * Together the three columns take 202dp on the right; the description column gets whatever width
 * remains.
 */
private val COL_AMT_W = 84.dp

/**
 * Billing screen for a job:
 *
 *  - **Totals** — repair total, insurance responsibility, deductible,
 *    paid so far and the amount still owed.
 *  - **Charges** — itemized parts / labor / materials / other groups,
 *    each section with a quantity | unit price | amount column header.
 *  - **Payments** — everything received.
 *  - **Parts status** — every part with its vendor, status, ETA and
 *    delays.
 *
 * When there is nothing to show, an empty state is displayed instead.
 */
@Composable
fun BillingScreen(jobId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key includes jobId, so each job gets its own instance in the ViewModel store instead of
    // reusing one built for another job. The factory runs only when no instance exists for that
    // key.
    val vm: BillingViewModel = viewModel(
        key = "billing-$jobId",
        factory = viewModelFactory {
            initializer { BillingViewModel(container.apiClient, jobId) }
        },
    )
    val state by vm.billing.collectAsState()

    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            SpTopBar(
                title = { BillingTitle(state) },
                onBack = onBack,
            )
        },
    ) { padding ->
        when (val current = state) {
            is UiState.Loading -> LoadingState(Modifier.padding(padding))
            is UiState.Error -> ErrorState(
                message = current.message,
                onRetry = vm::load,
                modifier = Modifier.padding(padding),
            )
            is UiState.Success -> BillingContent(
                data = current.data,
                modifier = Modifier.padding(padding),
            )
        }
    }
}

/**
 * Content for a loaded invoice, drawn as one lazy list so only the visible rows are composed.
 */
@Composable
private fun BillingContent(data: BillingData, modifier: Modifier = Modifier) {
    val invoice = data.invoice
    val lines = invoice.lines
    // All four conditions must hold. For example, a non-null lines object with every list empty
    // and repairTotal 0.0 is not "empty": it shows only the totals card.
    val isEmpty =
        lines == null && invoice.payments.isEmpty() && data.parts.isEmpty() && invoice.repairTotal == 0.0
    if (isEmpty) {
        EmptyState(Str.t("billing_empty"), modifier)
        return
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
    ) {
        item { TotalsCard(invoice) }

        // A null lines object skips every charge section, and an empty category shows neither its
        // header nor its spacer.
        if (lines != null) {
            if (lines.parts.isNotEmpty()) {
                item { BillingSectionHeader(Str.t("billing_parts")) }
                item { LineColumnHeader(Str.t("billing_col_qty"), Str.t("billing_col_unit")) }
                partItems(lines.parts)
                item { Spacer(Modifier.height(10.dp)) }
            }
            if (lines.labor.isNotEmpty()) {
                item { BillingSectionHeader(Str.t("billing_labor")) }
                // Labor reuses the same three columns but labels them hours and rate instead of
                // quantity and unit price.
                item { LineColumnHeader(Str.t("billing_col_hrs"), Str.t("billing_col_rate")) }
                laborItems(lines.labor)
                item { Spacer(Modifier.height(10.dp)) }
            }
            if (lines.materials.isNotEmpty()) {
                item { BillingSectionHeader(Str.t("billing_materials")) }
                item { LineColumnHeader(Str.t("billing_col_qty"), Str.t("billing_col_unit")) }
                // The row helper is built once from the whole list, and each lazy item passes only
                // its index to Content. These items have no key, so their identity follows
                // position.
                val materialRow = BillingMaterialRow(lines.materials)
                items(lines.materials.size) { with(materialRow) { Content(it) } }
                item { Spacer(Modifier.height(10.dp)) }
            }
            if (lines.other.isNotEmpty()) {
                item { BillingSectionHeader(Str.t("billing_other")) }
                item { LineColumnHeader(Str.t("billing_col_qty"), Str.t("billing_col_unit")) }
                val otherRow = BillingOtherLineRow(lines.other)
                items(lines.other.size) { with(otherRow) { Content(it) } }
                item { Spacer(Modifier.height(10.dp)) }
            }
        }

        if (invoice.payments.isNotEmpty()) {
            item { BillingSectionHeader(Str.t("billing_payments")) }
            // Payment ids become lazy keys and must be unique within the list, because LazyColumn
            // rejects duplicate keys at runtime.
            items(invoice.payments.size, key = { invoice.payments[it].id }) {
                PaymentRow(invoice.payments[it])
            }
            item { Spacer(Modifier.height(10.dp)) }
        }

        // The last section has no trailing spacer; content padding supplies the bottom gap.
        if (data.parts.isNotEmpty()) {
            item { BillingSectionHeader(Str.t("billing_parts_status")) }
            items(data.parts.size, key = { data.parts[it].id }) {
                PartStatusRow(data.parts[it])
            }
        }
    }
}

/**
 * Shows the invoice's stored figures as they are. Nothing here computes the balance from the four
 * rows above it.
 */
@Composable
internal fun TotalsCard(invoice: Invoice) {
    GlassCard(Modifier.fillMaxWidth()) {
        TotalsRow(Str.t("billing_repair_total"), invoice.repairTotal)
        TotalsRow(Str.t("billing_insurance_pays"), invoice.insuranceResponsibility)
        TotalsRow(Str.t("billing_deductible"), invoice.deductible)
        TotalsRow(Str.t("billing_paid_so_far"), invoice.customerPaid)
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 12.dp),
            color = SpColors.glassBorder,
        )
        SectionLabel(Str.t("billing_you_owe"))
        Text(
            formatCurrency(invoice.remainingBalance),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = if (invoice.remainingBalance > 0) SpColors.blue else Color.White,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

@Composable
private fun TotalsRow(label: String, amount: Double) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted label takes the free width, which pushes each amount to the right edge.
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium,
            color = SpColors.slate,
            modifier = Modifier.weight(1f),
        )
        Text(
            formatCurrency(amount),
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White,
        )
    }
}

@Composable
internal fun BillingSectionHeader(title: String) {
    SectionLabel(title, Modifier.padding(bottom = 6.dp))
}

/**
 * Column header for an itemized section — matches the qty / unit price /
 * amount layout of [InvoiceLineRow].
 */
@Composable
internal fun LineColumnHeader(qtyLabel: String, unitLabel: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This weighted spacer takes the place of the description column, so the header cells fall
        // over the numeric cells of the rows below.
        Spacer(Modifier.weight(1f))
        NumHeaderCell(qtyLabel, COL_QTY_W)
        NumHeaderCell(unitLabel, COL_UNIT_W)
        NumHeaderCell(Str.t("billing_col_amount"), COL_AMT_W)
    }
}

@Composable
private fun NumHeaderCell(text: String, width: Dp) {
    Text(
        text,
        style = MaterialTheme.typography.labelSmall,
        color = SpColors.slateDim,
        textAlign = TextAlign.End,
        maxLines = 1,
        modifier = Modifier
            .width(width)
            .padding(start = 6.dp),
    )
}

/**
 * One charge line with a two-line description and three right-aligned numeric columns.
 */
@Composable
internal fun InvoiceLineRow(description: String, qty: Double, unitPrice: Double, amount: Double) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            description,
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // Zero or negative quantities and unit prices show a dash, while the amount is always
        // printed. For example, qty 1.5 shows "1.5", qty 2.0 shows "2" and qty 0 shows "—".
        NumCell(if (qty > 0) trimQuantity(qty) else "—", COL_QTY_W, SpColors.slate)
        NumCell(if (unitPrice > 0) formatCurrency(unitPrice) else "—", COL_UNIT_W, SpColors.slate)
        NumCell(formatCurrency(amount), COL_AMT_W, Color.White, bold = true)
    }
}

@Composable
private fun NumCell(
    text: String,
    width: Dp,
    color: Color,
    bold: Boolean = false,
) {
    Text(
        text,
        style = MaterialTheme.typography.bodySmall,
        color = color,
        fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
        textAlign = TextAlign.End,
        maxLines = 1,
        modifier = Modifier
            .width(width)
            .padding(start = 6.dp),
    )
}

@Composable
internal fun PaymentRow(payment: InvoicePayment) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Turns a code into readable text, for example "CREDIT_CARD" becomes "credit card" and
            // then "Credit card". A null method falls back to the generic payment label.
            val method = payment.method
                ?.replace('_', ' ')
                ?.lowercase()
                ?.replaceFirstChar { it.uppercase() }
                ?: Str.t("billing_payment")
            // When an insurance company is present, it is combined with the method through a
            // template string; otherwise the method is shown alone.
            val label = payment.insuranceCompany
                ?.let { Str.t("billing_payment_with", method, it) }
                ?: method
            Text(label, style = MaterialTheme.typography.bodyMedium, color = Color.White)
            Text(
                formatDate(payment.paidAt),
                style = MaterialTheme.typography.bodySmall,
                color = SpColors.slate,
            )
        }
        Text(
            formatCurrency(payment.amount),
            style = MaterialTheme.typography.bodyMedium,
            color = SpColors.green,
        )
    }
}

/**
 * A card for each part, with a title and status chip, then optional detail and pricing lines.
 */
@Composable
internal fun PartStatusRow(part: JobPart) {
    GlassCard(Modifier.fillMaxWidth().padding(vertical = 4.dp), contentPadding = PaddingValues(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                part.description ?: Str.t("billing_part"),
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White,
                modifier = Modifier.weight(1f),
            )
            PartChip(part)
        }
        // Quantity · part number · ETA · received date
        val detail = listOfNotNull(
            Str.t("billing_qty", trimQuantity(part.quantity)),
            part.partNumber?.let { Str.t("billing_part_number", it) },
            part.expectedArrival?.let { Str.t("billing_eta", formatDate(it)) },
            part.receivedAt?.let { Str.t("billing_received", formatDate(it)) },
        ).joinToString(" · ")
        if (detail.isNotEmpty()) {
            Text(
                detail,
                style = MaterialTheme.typography.bodySmall,
                color = SpColors.slate,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // Vendor · unit price · total price
        val pricing = listOfNotNull(
            part.vendor,
            part.unitPrice?.let { Str.t("billing_unit_price", formatCurrency(it)) },
            part.totalPrice?.let { Str.t("billing_total_price", formatCurrency(it)) },
        ).joinToString(" · ")
        if (pricing.isNotEmpty()) {
            Text(
                pricing,
                style = MaterialTheme.typography.bodySmall,
                color = SpColors.slateDim,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/** Delays / backorders / installed / still-ordering chip for a part. */
@Composable
private fun PartChip(part: JobPart) {
    // The label checks flags in a fixed order: installed, then backordered, then delayed, then the
    // formatted status. A null status falls back to pending.
    val label = when {
        part.installed -> Str.t("billing_installed")
        part.backordered -> Str.t("billing_backordered")
        part.delayed -> Str.t("billing_delayed")
        else -> part.status?.replace('_', ' ')?.lowercase()
            ?.replaceFirstChar { it.uppercase() } ?: Str.t("billing_pending")
    }
    // The color uses a different order from the label. A part that is both installed and delayed
    // shows the "installed" label in amber. A received part turns green even when it is not
    // installed, and any status containing "APPROV" (for example "APPROVED") turns blue.
    val color = when {
        part.backordered || part.delayed -> SpColors.amber
        part.installed || part.receivedAt != null -> SpColors.green
        part.status?.contains("APPROV", ignoreCase = true) == true -> SpColors.blue
        else -> SpColors.slate
    }
    StatusPill(label, color)
}

/** Prints quantity without a trailing ".0" — whole units read as "1". */
private fun trimQuantity(quantity: Double): String {
    // toLong truncates toward zero, and comparing the result back detects a fractional part. For
    // 3.0, whole is 3 and the values match, giving "3". For 2.5, whole is 2 and 2.0 ≠ 2.5, so
    // Double.toString gives "2.5".
    val whole = quantity.toLong()
    return if (quantity == whole.toDouble()) whole.toString() else quantity.toString()
}
