package com.mivenex.customer.feature.messaging

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.Conversation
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
import com.mivenex.customer.ui.theme.StatusPill

/** Conversation inbox; tapping a conversation opens its thread. */
@Composable
fun MessagesScreen(onOpenThread: (String) -> Unit, onBack: () -> Unit) {
    val container = appContainer()
    val vm: MessagesViewModel = viewModel(
        key = "messages",
        factory = viewModelFactory { initializer { MessagesViewModel(container.apiClient) } },
    )
    val state by vm.conversations.collectAsState()
    // Opening a thread marks it read, so the list reloads whenever the screen resumes to show
    // fresh unread counts.
    LifecycleResumeEffect(vm) {
        vm.load()
        onPauseOrDispose {}
    }

    Scaffold(topBar = { SpTopBar(title = messagesTitle, onBack = onBack) }, containerColor = Color.Transparent) { padding ->
        when (val s = state) {
            is UiState.Loading -> LoadingState(Modifier.padding(padding))
            is UiState.Error -> ErrorState(s.message, Modifier.padding(padding), onRetry = vm::load)
            is UiState.Success -> if (s.data.isEmpty()) {
                EmptyState(Str.t("msg_empty"), Modifier.padding(padding))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(s.data, key = { it.id }) { c -> ConversationRow(c) { onOpenThread(c.id) } }
                }
            }
        }
    }
}

@Composable
private fun ConversationRow(conversation: Conversation, onClick: () -> Unit) {
    GlassCard(Modifier.fillMaxWidth(), onClick = onClick, contentPadding = PaddingValues(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    conversation.subjectLabel ?: Str.t("msg_conversation"),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                conversation.lastMessage?.let {
                    Text(
                        it,
                        color = SpColors.slate,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                conversation.lastMessageAt?.let {
                    Text(formatDateTime(it), color = SpColors.slateDim, style = MaterialTheme.typography.labelSmall)
                }
            }
            // Only conversations with unread messages get a count pill.
            if (conversation.unreadCount > 0) {
                StatusPill(conversation.unreadCount.toString(), SpColors.blue, Modifier.padding(start = 8.dp))
            }
        }
    }
}
