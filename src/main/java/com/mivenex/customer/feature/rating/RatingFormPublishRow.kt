/*
 * Returns a lambda that lays out one row of card content: a checkbox that shows and sets the
 * shared publish flag, and its localized label. The caller owns the state and passes submitting,
 * so the box cannot change while a submission runs.
 */
package com.mivenex.customer.feature.rating

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

/** Card content with the publish-permission checkbox; disabled while submitting. */
internal fun ratingFormPublishRow(
    submitting: Boolean,
    publish: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The remembered setter writes each tick straight into publish. The three colors go by
        // position as checked, unchecked and checkmark.
        Checkbox(
            publish.value,
            remember { { value: Boolean -> publish.value = value } },
            enabled = !submitting,
            colors = CheckboxDefaults.colors(
                SpColors.blue,
                SpColors.slateDim,
                Color.White,
            ),
        )
        // The label sits 4 dp right of the box, and tapping it does not toggle the checkbox.
        Text(
            Str.t("rating_publish_ok"),
            modifier = Modifier.padding(start = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
