package com.mivenex.customer.feature.rating

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

/** Card content with the overall star score. */
internal fun ratingFormScoreSection(
    score: MutableIntState,
): @Composable ColumnScope.() -> Unit = {
    SectionLabel(Str.t("rating_overall"))
    StarRow(
        score.intValue,
        40.dp,
        remember { { value: Int -> score.intValue = value } },
        Modifier
            .padding(top = 10.dp)
            .align(Alignment.CenterHorizontally),
    )
}
