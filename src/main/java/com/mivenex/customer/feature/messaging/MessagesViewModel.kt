/*
 * Fetches the customer's conversations through ApiClient and publishes the outcome as a read-only
 * StateFlow of UiState. The constructor calls load at once. Each call sets the state to Loading,
 * then a viewModelScope coroutine stores either Success with the list or Error.
 */
package com.mivenex.customer.feature.messaging

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.Conversation
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Customer's conversation inbox. */
class MessagesViewModel(private val apiClient: ApiClient) : ViewModel() {
    private val _conversations = MutableStateFlow<UiState<List<Conversation>>>(UiState.Loading)
    val conversations: StateFlow<UiState<List<Conversation>>> = _conversations

    init {
        load()
    }

    fun load() {
        // Going back to Loading first means a reload never shows the previous list or error.
        _conversations.value = UiState.Loading
        viewModelScope.launch {
            try {
                val data = apiClient.call { it.conversations() }
                _conversations.value = UiState.Success(data.conversations)
            } catch (error: ApiException) {
                _conversations.value = UiState.Error(error.message)
            }
        }
    }
}
