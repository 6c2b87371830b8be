package com.mivenex.customer.feature.parts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.mivenex.customer.ui.i18n.Str

/** Title text for the parts screen. */
@Composable
fun PartsScreenTitle() {
    // Text comes from the string table by key, so renaming the key breaks the lookup.
    Text(Str.t("parts_title"))
}
