/*
 * Holds composable lambdas that each show one piece of text looked up by a fixed key through
 * Str.t, ready to pass as titles, labels or hints.
 */
package com.mivenex.customer.feature.activation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.i18n.Str

/**
 * Being a top-level val, each lambda is built once and reused across recompositions.
 */
internal val titleText: @Composable () -> Unit = { Text(Str.t("act_title")) }

internal val contactLabel: @Composable () -> Unit = { Text(Str.t("act_contact")) }

internal val codeLabel: @Composable () -> Unit = { Text(Str.t("act_code")) }

internal val codeHint: @Composable () -> Unit = { Text(Str.t("act_code_hint")) }

/**
 * These two use login_ keys, not act_ ones.
 */
internal val usernameLabel: @Composable () -> Unit = { Text(Str.t("login_username")) }

internal val passwordLabel: @Composable () -> Unit = { Text(Str.t("login_password")) }

internal val passwordHint: @Composable () -> Unit = { Text(Str.t("act_password_hint")) }
