package com.mivenex.customer.feature.photos

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.mivenex.customer.ui.i18n.Str

/** Title text for the photos screen. */
@Composable
fun PhotosScreenTitle() {
    // Title is looked up by key, so it follows the current string table.
    Text(Str.t("photos_title"))
}
