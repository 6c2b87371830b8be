/*
 * Shows the notification inbox from NotificationsViewModel as a spinner, an error with Retry, an
 * empty message, or a list of glass cards, and puts a mark-all-read button in the top bar. The
 * screen only reads two state flows and forwards clicks: load on Retry, and markAllRead on the
 * button, which stays disabled while markingAllRead is true. Each card shows a fallback title when
 * the item's title is null or blank, and a blue dot while readAt is null.
 */
package com.mivenex.customer.feature.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.api.NotificationItem
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDateTime
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar

/** The inbox, newest first, with a "Mark all read" action in the top bar. */
@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    val container = appContainer()
    // With the fixed key, every visit under the same ViewModelStoreOwner gets the same instance;
    // the factory, and with it the capture of container.apiClient, runs only when no instance
    // exists yet.
    val vm: NotificationsViewModel = viewModel(
        key = "notifications",
        factory = viewModelFactory { initializer { NotificationsViewModel(container.apiClient) } },
    )
    val state by vm.notifications.collectAsState()
    val markingAllRead by vm.markingAllRead.collectAsState()

    // The transparent container lets whatever is drawn behind the screen, such as AppBackdrop's
    // gradient, show through.
    Scaffold(
        topBar = {
            SpTopBar(title = notificationsTitle, onBack = onBack, actions = {
                TextButton(
                    onClick = vm::markAllRead,
                    enabled = !markingAllRead,
                    colors = ButtonDefaults.textButtonColors(contentColor = SpColors.sky),
                ) { Text(Str.t("notif_mark_all_read")) }
            })
        },
        containerColor = Color.Transparent,
    ) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingState(Modifier.padding(padding))
            is UiState.Error -> ErrorState(s.message, Modifier.padding(padding), onRetry = vm::load)
            is UiState.Success -> if (s.data.isEmpty()) {
                // A successful load with zero items shows this message instead of a blank list.
                EmptyState(Str.t("notif_empty"), Modifier.padding(padding))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying rows by id keeps each row's state with its item when the list is
                    // reloaded or reordered; ids must be unique, because LazyColumn rejects
                    // duplicate keys.
                    items(s.data, key = { it.id }) { NotificationRow(it) }
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(item: NotificationItem) {
    GlassCard(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.Top) {
            // The weight gives the text column all the width left after the unread dot, so the dot
            // stays at the right edge and long text wraps instead of pushing it out.
            Column(Modifier.weight(1f)) {
                Text(
                    item.title?.takeIf { it.isNotBlank() } ?: Str.t("notif_fallback_title"),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                )
                item.body?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = SpColors.slate, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
                }
                // formatDateTime shows "—" when createdAt is null.
                Text(
                    formatDateTime(item.createdAt),
                    color = SpColors.slateDim,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
            // A null readAt means unread.
            if (item.readAt == null) {
                // The description is looked up during composition and captured as a plain string
                // by the semantics block below, so screen readers can announce a dot that has no
                // visible text.
                val unreadCd = Str.t("notif_unread_cd")
                Box(
                    Modifier
                        .padding(start = 8.dp, top = 6.dp)
                        .size(8.dp)
                        .background(SpColors.blue, CircleShape)
                        .semantics { contentDescription = unreadCd },
                )
            }
        }
    }
}
