/*
 * Shared title composable for the notifications screen, showing what Str.t returns for key
 * notif_title.
 */
package com.mivenex.customer.feature.notifications

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.mivenex.customer.ui.i18n.Str

@Suppress("ktlint:standard:property-naming")
internal val notificationsTitle: @Composable () -> Unit = { Text(Str.t("notif_title")) }
