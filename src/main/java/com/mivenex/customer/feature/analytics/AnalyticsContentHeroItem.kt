/*
 * Wraps analytics data so that invoking it inside a lazy list item draws a HeroCard for it.
 */
package com.mivenex.customer.feature.analytics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mivenex.customer.api.AnalyticsData

private class AnalyticsContentHeroItem(
    private val data: AnalyticsData,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        HeroCard(analytics = data)
    }
}
