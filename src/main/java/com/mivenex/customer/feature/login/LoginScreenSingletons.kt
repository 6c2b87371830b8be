package com.mivenex.customer.feature.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors

/**
 * Composable lambdas for the login screen, kept as singletons so they are not
 * reallocated on every recomposition.
 */
internal object LoginScreenSingletons {
    /**
     * Labels call Str.t inside the composable body, so text is resolved at composition time rather
     * than when the object is created.
     */
    val usernameLabel: @Composable () -> Unit = { Text(Str.t("login_username")) }
    val passwordLabel: @Composable () -> Unit = { Text(Str.t("login_password")) }
    val mfaCodeLabel: @Composable () -> Unit = { Text(Str.t("login_mfa_code")) }
    /**
     * The RowScope receiver lets this lambda be passed directly as row-scoped slot content, such
     * as a button body.
     */
    val haveCodeLink: @Composable RowScope.() -> Unit = { Text(Str.t("login_have_code"), color = SpColors.blue) }
}
