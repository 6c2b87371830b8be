/*
 * Shows one conversation as a scrolling list of message bubbles with a text composer pinned at the
 * bottom, all driven by a ThreadViewModel created per conversation. The screen collects three
 * flows from the view model (messages as a UiState, a sending flag and a send error) and picks a
 * loading, error, empty or list view from the messages state. While the screen is resumed, a loop
 * calls refresh every 15 seconds, and the send button hands the draft to vm.send along with a
 * callback that clears the draft. MessageBubble styles and aligns each message by whether its
 * sender is the customer.
 */
package com.mivenex.customer.feature.messaging

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.Message
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDateTime
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.glassFieldColors

import kotlinx.coroutines.delay

/**
 * Conversation detail with a simple polling loop (every 15s).
 * Polling runs only while the screen is composed — it stops as soon as we navigate away.
 */
@Composable
fun ThreadScreen(conversationId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key gives each conversation its own view model in the store; the factory only runs when
    // an instance is created, so without it a new conversationId could reuse an instance built for
    // the old one.
    val vm: ThreadViewModel = viewModel(
        key = "thread-$conversationId",
        factory = viewModelFactory { initializer { ThreadViewModel(container.apiClient, conversationId) } },
    )
    val ui by vm.messages.collectAsState()
    val sending by vm.sending.collectAsState()
    val sendError by vm.sendError.collectAsState()
    var draft by remember { mutableStateOf("") }
    val listState = rememberLazyListState()

    // Autoscroll to the newest message when they load or change.
    val count = (ui as? UiState.Success)?.data?.size ?: 0
    // Keyed on the message count, so this reruns only when the number of messages changes, not
    // when a poll returns the same count with edited content. With 5 messages it scrolls to index
    // 4; loading, error and empty states give 0 and skip scrolling.
    LaunchedEffect(count) { if (count > 0) listState.animateScrollToItem(count - 1) }

    // Polling: refresh every 15s while the lifecycle is RESUMED (e.g. not in the background).
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on conversationId so the loop restarts for a new thread. repeatOnLifecycle cancels the
    // block when the lifecycle drops below RESUMED and starts it again on resume, which is the
    // only way the endless while loop ends.
    LaunchedEffect(conversationId) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (true) {
                // The delay comes before the refresh, so the first poll after each resume happens
                // 15 seconds later, not immediately.
                delay(15_000L)
                vm.refresh()
            }
        }
    }

    Scaffold(
        topBar = { SpTopBar(title = conversationTitle, onBack = onBack) },
        bottomBar = {
            Column(
                modifier = Modifier
                    .background(SpColors.bgBottom.copy(alpha = 0.85f))
                    .navigationBarsPadding()
                    .imePadding(),
            ) {
                // When an error is present it sits above the composer and inside the same IME and
                // navigation-bar padding, so it stays visible while the keyboard is open.
                sendError?.let {
                    Text(
                        it,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = SpColors.red,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // weight(1f) lets the field take whatever width the send button leaves. With
                    // maxLines = 4 the field grows up to four lines and then scrolls inside
                    // itself.
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it },
                        modifier = Modifier.weight(1f),
                        placeholder = composerHint,
                        maxLines = 4,
                        shape = RoundedCornerShape(20.dp),
                        colors = glassFieldColors(),
                    )
                    // Enabled only when the draft has non-whitespace text and no send is in
                    // flight, which blocks a double send. The draft goes to send untrimmed, and it
                    // is cleared only when the view model invokes the callback.
                    IconButton(
                        onClick = { vm.send(draft) { draft = "" } },
                        enabled = draft.isNotBlank() && !sending,
                    ) {
                        // The tint uses the same condition as enabled, so the icon looks active
                        // exactly when it can be pressed.
                        Icon(
                            Icons.AutoMirrored.Filled.Send,
                            contentDescription = Str.t("msg_send_cd"),
                            tint = if (draft.isNotBlank() && !sending) SpColors.blue else SpColors.slateDim,
                        )
                    }
                }
            }
        },
        containerColor = Color.Transparent,
    ) { padding ->
        when (val s = ui) {
            is UiState.Loading -> LoadingState(Modifier.padding(padding))
            is UiState.Error -> ErrorState(s.message, Modifier.padding(padding), onRetry = vm::load)
            is UiState.Success -> {
                val messages = s.data
                if (messages.isEmpty()) {
                    EmptyState(Str.t("msg_thread_empty"), Modifier.padding(padding))
                } else {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying by message id keeps item identity and scroll position stable when
                        // a poll replaces the list. Lazy list keys must be unique, so two messages
                        // with the same id would fail here.
                        items(messages, key = { it.id }) { msg -> MessageBubble(msg) }
                    }
                }
            }
        }
    }
}

@Composable
private fun MessageBubble(msg: Message) {
    // Only the exact string "CUSTOMER" counts as the customer; any other sender value is drawn as
    // the other party.
    val isCustomer = msg.sender == "CUSTOMER"
    // The 4dp corner forms the bubble's tail on the side it is aligned to: bottom-right for the
    // customer and bottom-left for others.
    val shape = RoundedCornerShape(
        topStart = 18.dp, topEnd = 18.dp,
        bottomStart = if (isCustomer) 18.dp else 4.dp,
        bottomEnd = if (isCustomer) 4.dp else 18.dp,
    )
    // The full-width Box gives the bubble room to align to either edge, and widthIn caps the
    // bubble itself at 300dp.
    Box(Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .align(if (isCustomer) Alignment.CenterEnd else Alignment.CenterStart)
                .widthIn(max = 300.dp)
                .then(
                    if (isCustomer) Modifier.background(
                        Brush.horizontalGradient(listOf(SpColors.blue, SpColors.blueDeep)),
                        shape,
                    )
                    else Modifier.background(SpColors.glassBright, shape)
                        .border(1.dp, SpColors.glassBorder, shape),
                )
                .padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            // The sender's name is shown only on the other party's messages and only when one is
            // present.
            if (!isCustomer && msg.senderName != null) {
                Text(msg.senderName, color = SpColors.blue, style = MaterialTheme.typography.labelSmall)
            }
            // A null body leaves only the name and timestamp in the bubble.
            if (msg.body != null) {
                Text(msg.body, color = Color.White, style = MaterialTheme.typography.bodyMedium)
            }
            // The timestamp is dimmed differently per side so it stays readable on both the
            // gradient and the glass background.
            if (msg.createdAt != null) {
                Text(
                    text = formatDateTime(msg.createdAt),
                    color = if (isCustomer) Color.White.copy(alpha = 0.7f) else SpColors.slateDim,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
