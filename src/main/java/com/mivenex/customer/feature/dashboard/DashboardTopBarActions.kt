package com.mivenex.customer.feature.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

import com.mivenex.customer.api.Me
import com.mivenex.customer.ui.i18n.Str

internal class DashboardTopBarActions(
    private val onOpenAbout: () -> Unit,
    private val onOpenNotifications: () -> Unit,
    private val onOpenMessages: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val viewModel: DashboardViewModel,
    private val meState: State<Me?>,
) : Function3<RowScope, Composer?, Int, Unit> {
    /**
     * Icons render left to right in call order: about, notifications, messages, settings, logout.
     */
    override fun invoke(p1: RowScope, p2: Composer?, p3: Int) {
        IconButton(onClick = onOpenAbout) { about() }
        // Badge counts fall back to zero while the profile is not loaded.
        BadgedTopBarIcon(Icons.Default.Notifications, Str.t("dash_notifications"), dashboardScreenMe(meState)?.badges?.unreadNotifications ?: 0, onOpenNotifications)
        // Reads meState through dashboardScreenMe on each invocation, so badge counts change when
        // the profile state changes.
        BadgedTopBarIcon(Icons.AutoMirrored.Filled.Chat, Str.t("dash_messages"), dashboardScreenMe(meState)?.badges?.unreadMessages ?: 0, onOpenMessages)
        IconButton(onClick = onOpenSettings) { settings() }
        // Logout goes straight to the view model instead of a navigation callback, so no screen
        // argument controls it.
        IconButton(onClick = viewModel::logout) { logout() }
    }
}
