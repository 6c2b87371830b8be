/*
 * Shows the insurance screen title, looked up through Str by the "ins_title" key.
 */
package com.mivenex.customer.feature.insurance

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.mivenex.customer.ui.i18n.Str

@Composable
internal fun InsuranceTitle() {
    Text(Str.t("ins_title"))
}
