package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

/**
 * A lazy-list item that shows the orange account card and routes its action to analytics.
 */
internal class DashboardTowAccountItem(private val onOpenAnalytics: () -> Unit) :
    Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        // The item scope and composer arguments are unused; only the pill label, colour, action
        // label and callback vary.
        AccountTypeCard(Str.t("dash_tow_pill"), SpColors.orange, Str.t("dash_view_earnings"), onOpenAnalytics)
    }
}
