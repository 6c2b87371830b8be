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
    val cLabel = Str.t("rating_communication")
    val cValue = communication.intValue
    CategoryRow(cLabel, cValue, remember { { value: Int -> communication.intValue = value } })
    val qLabel = Str.t("rating_quality")
    val qValue = quality.intValue
    CategoryRow(qLabel, qValue, remember { { value: Int -> quality.intValue = value } })
    val tLabel = Str.t("rating_timeliness")
    val tValue = timeliness.intValue
    CategoryRow(tLabel, tValue, remember { { value: Int -> timeliness.intValue = value } })
}
