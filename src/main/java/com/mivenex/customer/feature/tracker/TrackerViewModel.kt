package com.mivenex.customer.feature.tracker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.Tracker
import com.mivenex.customer.ui.UiState

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Status tracker for a single job.
 */
class TrackerViewModel(
    private val apiClient: ApiClient,
    val jobId: String,
) : ViewModel() {

    private val _tracker = MutableStateFlow<UiState<Tracker>>(UiState.Loading)
    val tracker: StateFlow<UiState<Tracker>> = _tracker

    init {
        load()
    }

    fun load() {
        // Set before launching so a retry immediately replaces the old error with loading.
        _tracker.value = UiState.Loading
        viewModelScope.launch {
            // Only ApiException maps to Error; any other exception escapes the coroutine.
            _tracker.value = try {
                UiState.Success(apiClient.call { it.tracker(jobId) })
            } catch (e: ApiException) {
                UiState.Error(e.message)
            }
        }
    }

    /** Silent poll — refreshes data without flashing the loading state. */
    suspend fun refresh() {
        // Never sets Loading. A failed poll shows Error only if no data has loaded yet.
        try {
            _tracker.value = UiState.Success(apiClient.call { it.tracker(jobId) })
        } catch (e: ApiException) {
            // Keep the last good data on a failed poll rather than replacing it with an error.
            if (_tracker.value !is UiState.Success) _tracker.value = UiState.Error(e.message)
        }
    }
}
