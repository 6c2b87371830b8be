/*
 * Draws the dashboard top-bar action row with about, notifications, messages, settings and
 * sign-out buttons. The notification and message badges take their unread counts from the shared
 * profile state. Sign-out calls logout on the view model. The other buttons only call the
 * navigation callbacks they were given.
 */
package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import com.mivenex.customer.api.Me
import com.mivenex.customer.ui.i18n.Str

/**
 * Holds only callbacks and references to state, and the RowScope receiver goes unused.
 */
internal class DashboardTopBarActions(
    private val onOpenAbout: () -> Unit,
    private val onOpenNotifications: () -> Unit,
    private val onOpenMessages: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val viewModel: DashboardViewModel,
    private val meState: State<Me?>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The order of these calls sets the left-to-right order of the buttons in the row.
        IconButton(onClick = onOpenAbout) { AboutIcon() }
        // Badge counts fall back to zero while the profile is not loaded.
        BadgedTopBarIcon(Icons.Default.Notifications, Str.t("dash_notifications"), meState.value?.badges?.unreadNotifications ?: 0, onOpenNotifications)
        // Reads meState.value on each invocation, so badge counts change when
        // the profile state changes.
        BadgedTopBarIcon(Icons.AutoMirrored.Filled.Chat, Str.t("dash_messages"), meState.value?.badges?.unreadMessages ?: 0, onOpenMessages)
        IconButton(onClick = onOpenSettings) { SettingsIcon() }
        // Passes a bound method reference, so each tap calls logout on the view model held by this
        // class.
        IconButton(onClick = viewModel::logout) { LogoutIcon() }
    }
}

/**
 * These icon helpers share a white tint and take their content descriptions from Str.t keys.
 */
@Composable
private fun AboutIcon() = Icon(Icons.Default.Info, Str.t("dash_about"), tint = Color.White)

@Composable
private fun SettingsIcon() = Icon(Icons.Default.Settings, Str.t("dash_settings"), tint = Color.White)

@Composable
private fun LogoutIcon() = Icon(Icons.AutoMirrored.Filled.Logout, Str.t("dash_sign_out"), tint = Color.White)
