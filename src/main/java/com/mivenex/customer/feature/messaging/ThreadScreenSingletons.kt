/*
 * Shared composables for the conversation thread screen, one for its title and one for the
 * composer hint, each showing what Str.t returns for its key.
 */
package com.mivenex.customer.feature.messaging

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.i18n.Str

@Suppress("ktlint:standard:property-naming")
internal val conversationTitle: @Composable () -> Unit = { Text(Str.t("msg_conversation")) }

@Suppress("ktlint:standard:property-naming")
internal val composerHint: @Composable () -> Unit = { Text(Str.t("msg_composer_hint")) }
