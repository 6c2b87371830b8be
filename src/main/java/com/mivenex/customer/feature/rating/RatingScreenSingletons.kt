/*
 * Holds fixed composable lambdas for the rating screen's localized title and prompt, built once
 * rather than on every composition.
 */
package com.mivenex.customer.feature.rating

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.i18n.Str

internal object RatingScreenSingletons {

    val ratingTitle: @Composable () -> Unit = {
        Text(Str.t("rating_title"))
    }

    val ratingTellMore: @Composable () -> Unit = {
        Text(Str.t("rating_tell_more"))
    }
}
