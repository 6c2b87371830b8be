package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

import com.mivenex.customer.ui.i18n.Str

/**
 * A lazy-list item that shows the purple account card; it shares the analytics callback with the
 * tow item.
 */
internal class DashboardCorpAccountItem(private val onOpenAnalytics: () -> Unit) :
    Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        // The colour is an opaque ARGB literal instead of a theme colour.
        AccountTypeCard(Str.t("dash_corp_pill"), Color(0xFFA78BFA), Str.t("dash_view_fleet"), onOpenAnalytics)
    }
}
