package com.mivenex.customer.feature.sign

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.mivenex.customer.api.SignatureRequest
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.i18n.Str

/**
 * Reading requestState.value here means only this title recomposes when the request state changes.
 */
@Composable
fun SignDetailTitle(requestState: State<UiState<SignatureRequest>>) {
    // The loaded request's title, or the generic detail title while none is available.
    val title = (requestState.value as? UiState.Success)
        ?.data
        ?.title
        ?: Str.t("sign_detail_title")

    Text(title)
}
