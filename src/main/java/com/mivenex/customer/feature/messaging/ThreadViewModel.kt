/*
 * Holds one conversation's state in three flows: the message list, whether a send is in flight,
 * and the last send error. Construction starts a history load and a read-mark call as separate
 * coroutines. Loads and refreshes sort messages by creation time, while a successful send appends
 * the returned message to an already loaded list.
 */
package com.mivenex.customer.feature.messaging

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.Message
import com.mivenex.customer.api.SendMessageRequest
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives a single conversation thread: loading the history, sending new messages, and
 * a public [refresh] that reloads the history quietly.
 */
class ThreadViewModel(
    private val apiClient: ApiClient,
    private val conversationId: String,
) : ViewModel() {

    /**
     * Starts as Loading so the UI shows progress before the first load finishes.
     */
    private val _messages = MutableStateFlow<UiState<List<Message>>>(UiState.Loading)
    val messages: StateFlow<UiState<List<Message>>> = _messages

    private val _sending = MutableStateFlow(false)
    val sending: StateFlow<Boolean> = _sending

    private val _sendError = MutableStateFlow<String?>(null)
    val sendError: StateFlow<String?> = _sendError

    init {
        load()
        markRead()
    }

    fun load() {
        _messages.value = UiState.Loading
        viewModelScope.launch {
            _messages.value = try {
                // Messages with a null createdAt sort as 0, so they come first.
                UiState.Success(apiClient.call { it.messages(conversationId) }
                    .messages.sortedBy { it.createdAt ?: 0 })
            } catch (e: ApiException) {
                UiState.Error(e.message)
            }
        }
    }

    private fun markRead() {
        viewModelScope.launch {
            try { apiClient.call { it.markConversationRead(conversationId) } }
            catch (_: ApiException) { /* failure is ignored */ }
        }
    }

    /** Reloads the messages; does nothing visible on failure. */
    suspend fun refresh() {
        // Unlike load, this does not reset to Loading first, so the current list stays visible
        // until the fresh one replaces it.
        try {
            val fresh = apiClient.call { it.messages(conversationId) }
                .messages.sortedBy { it.createdAt ?: 0 }
            _messages.value = UiState.Success(fresh)
        } catch (_: ApiException) { /* silent */ }
    }

    fun send(body: String, onSent: () -> Unit) {
        val trimmed = body.trim()
        // For blank input such as "  ", or while a send is pending, it returns early and onSent is
        // never called.
        if (trimmed.isEmpty() || _sending.value) return
        _sending.value = true
        _sendError.value = null
        viewModelScope.launch {
            try {
                val res = apiClient.call {
                    it.sendMessage(conversationId, SendMessageRequest(trimmed))
                }
                // If the list is Loading or Error, the sent message is dropped and appears only
                // after the next load or refresh.
                _messages.update { current ->
                    when (current) {
                        is UiState.Success -> UiState.Success(current.data + res.message)
                        else -> current
                    }
                }
                onSent()
            } catch (e: ApiException) {
                _sendError.value = e.message
            } finally {
                // Reset in finally so a failed send never leaves the flag stuck.
                _sending.value = false
            }
        }
    }
}
