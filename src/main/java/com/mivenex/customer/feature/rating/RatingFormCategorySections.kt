package com.mivenex.customer.feature.rating

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

/** Card content with the per-category scores. */
internal fun ratingFormCategorySections(
    communication: MutableIntState,
    quality: MutableIntState,
    timeliness: MutableIntState,
): @Composable ColumnScope.() -> Unit = {
    SectionLabel(Str.t("rating_detail"))
    CategoryRow(Str.t("rating_communication"), communication.intValue, remember { { value: Int -> communication.intValue = value } })
    CategoryRow(Str.t("rating_quality"), quality.intValue, remember { { value: Int -> quality.intValue = value } })
    CategoryRow(Str.t("rating_timeliness"), timeliness.intValue, remember { { value: Int -> timeliness.intValue = value } })
}
