/*
 * Fetches the notifications list through ApiClient into a UiState flow, newest first, and marks
 * all notifications read and then fetches the list again. A second flow tracks whether
 * mark-all-read is running.
 */
package com.mivenex.customer.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.NotificationItem
import com.mivenex.customer.api.NotificationsReadRequest
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NotificationsViewModel(
    private val apiClient: ApiClient
) : ViewModel() {

    private val _notifications = MutableStateFlow<UiState<List<NotificationItem>>>(UiState.Loading)
    val notifications: StateFlow<UiState<List<NotificationItem>>> = _notifications

    private val _markingAllRead = MutableStateFlow(false)
    val markingAllRead: StateFlow<Boolean> = _markingAllRead

    init {
        load()
    }

    fun load() {
        // Reset to Loading first so a retry shows progress; an ApiException ends as Error, while a
        // success replaces the list.
        _notifications.value = UiState.Loading
        viewModelScope.launch {
            try {
                val response = apiClient.call { notifications() }
                // A missing createdAt counts as 0, so undated items sink to the end: times 5,
                // null, 9 become 9, 5, null.
                _notifications.value = UiState.Success(
                    response.notifications.sortedByDescending { it.createdAt ?: 0L }
                )
            } catch (e: ApiException) {
                _notifications.value = UiState.Error(e.message)
            }
        }
    }

    fun markAllRead() {
        // Repeat calls are ignored while a mark-all-read run is still active.
        if (_markingAllRead.value) return
        _markingAllRead.value = true
        viewModelScope.launch {
            try {
                apiClient.call { markNotificationsRead(NotificationsReadRequest(true)) }
                val response = apiClient.call { notifications() }
                _notifications.value = UiState.Success(
                    response.notifications.sortedByDescending { it.createdAt ?: 0L }
                )
            } catch (e: ApiException) {
                // On failure the current list is kept as it is.
            } finally {
                // Runs on success, failure or cancellation, so the action is never left blocked.
                _markingAllRead.value = false
            }
        }
    }
}
