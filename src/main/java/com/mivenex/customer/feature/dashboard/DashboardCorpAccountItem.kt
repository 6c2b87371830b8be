/*
 * Renders the corporate account-type card as a lazy list item. It passes a fixed pill label,
 * colour and action label to AccountTypeCard, together with the analytics callback.
 */
package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.mivenex.customer.ui.i18n.Str

/**
 * The LazyItemScope is ignored, and the item only forwards the callback.
 */
internal class DashboardCorpAccountItem(private val onOpenAnalytics: () -> Unit) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        CorporateAccountType(onOpenAnalytics)
    }
}

@Composable
internal fun CorporateAccountType(onOpenAnalytics: () -> Unit) {
    AccountTypeCard(Str.t("dash_corp_pill"), Color(0xFFA78BFA), Str.t("dash_view_fleet"), onOpenAnalytics)
}
