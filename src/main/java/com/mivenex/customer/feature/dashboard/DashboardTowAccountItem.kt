/*
 * Renders the tow-operator account-type card as a lazy list item. It reuses AccountTypeCard with
 * the orange theme colour and an earnings action label.
 */
package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

/**
 * Ignores the LazyItemScope and forwards the analytics callback to the card.
 */
internal class DashboardTowAccountItem(private val onOpenAnalytics: () -> Unit) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        TowOperatorAccountType(onOpenAnalytics)
    }
}

@Composable
internal fun TowOperatorAccountType(onOpenAnalytics: () -> Unit) {
    // Only the pill label, colour, action label and callback vary.
    AccountTypeCard(Str.t("dash_tow_pill"), SpColors.orange, Str.t("dash_view_earnings"), onOpenAnalytics)
}
