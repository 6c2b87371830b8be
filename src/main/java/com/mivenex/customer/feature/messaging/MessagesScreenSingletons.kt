/*
 * Shared title composable for the messages screen, showing what Str.t returns for key msg_title.
 */
package com.mivenex.customer.feature.messaging

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.i18n.Str

@Suppress("ktlint:standard:property-naming")
internal val messagesTitle: @Composable () -> Unit = { Text(Str.t("msg_title")) }
