/*
 * Holds the fixed pieces of a billing lazy list as composable lambdas with a LazyItemScope
 * receiver, each created once, so every read returns the same instance. The parts, labor,
 * materials and other sections each get a section header, a two-label column header and a 16.dp
 * spacer. Payments gets a header and a spacer only, and parts status only a header. Where these
 * pieces appear in the list is not set here. Every label is the value Str.t gives for a billing_
 * key.
 */
package com.mivenex.customer.feature.billing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str

/**
 * As an object, its properties are initialized once, on first access, and are then shared by every
 * reader. None of them takes arguments, so none varies from one use to the next.
 */
internal object BillingScreenSingletons {
    /**
     * Each entry passes composableLambdaInstance an integer key, false for its tracked flag, and a
     * block that ignores its LazyItemScope argument. The cast then gives the result the receiver
     * type that lazy list item content expects.
     */
    internal val partsHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        1353217124,
        false,
        @Composable { _: LazyItemScope ->
            BillingSectionHeader(Str.t("billing_parts"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Parts columns use the billing_col_qty and billing_col_unit keys, the same pair that
     * materials and other use.
     */
    internal val partsColumnHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1562797285,
        false,
        @Composable { _: LazyItemScope ->
            LineColumnHeader(Str.t("billing_col_qty"), Str.t("billing_col_unit"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Every spacer in this object adds the same 16.dp height, so changing the gap between sections
     * means editing all five.
     */
    internal val partsSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        646327196,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(16.dp))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val laborHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1068922597,
        false,
        @Composable { _: LazyItemScope ->
            BillingSectionHeader(Str.t("billing_labor"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Labor is the one line section whose columns use the billing_col_hrs and billing_col_rate
     * keys instead of quantity and unit.
     */
    internal val laborColumnHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        1254874642,
        false,
        @Composable { _: LazyItemScope ->
            LineColumnHeader(Str.t("billing_col_hrs"), Str.t("billing_col_rate"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val laborSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1785310637,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(16.dp))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val materialsHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1476946212,
        false,
        @Composable { _: LazyItemScope ->
            BillingSectionHeader(Str.t("billing_materials"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Reuses the parts column labels, so renaming either key changes three sections.
     */
    internal val materialsColumnHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        846851027,
        false,
        @Composable { _: LazyItemScope ->
            LineColumnHeader(Str.t("billing_col_qty"), Str.t("billing_col_unit"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val materialsSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        2101633044,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(16.dp))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val otherHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1884969827,
        false,
        @Composable { _: LazyItemScope ->
            BillingSectionHeader(Str.t("billing_other"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val otherColumnHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        438827412,
        false,
        @Composable { _: LazyItemScope ->
            LineColumnHeader(Str.t("billing_col_qty"), Str.t("billing_col_unit"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val otherSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        1693609429,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(16.dp))
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Payments has no column header entry, unlike the four line sections above it.
     */
    internal val paymentsHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -53130944,
        false,
        @Composable { _: LazyItemScope ->
            BillingSectionHeader(Str.t("billing_payments"))
        }
    ) as @Composable LazyItemScope.() -> Unit

    internal val paymentsSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        121116407,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(16.dp))
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * The parts status section has only this header; no column header or spacer is defined for it
     * here.
     */
    internal val partsStatusHeader: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        2139382849,
        false,
        @Composable { _: LazyItemScope ->
            BillingSectionHeader(Str.t("billing_parts_status"))
        }
    ) as @Composable LazyItemScope.() -> Unit
}
