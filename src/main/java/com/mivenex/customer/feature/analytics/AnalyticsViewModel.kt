/*
 * Holds the analytics screen state as a flow that starts in Loading and moves to Success or Error
 * after an API call. Construction triggers the first load. load resets the state to Loading and
 * fetches on viewModelScope. refresh fetches in the caller's coroutine without setting Loading, so
 * existing content stays shown until it is replaced.
 */
package com.mivenex.customer.feature.analytics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.AnalyticsData
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AnalyticsViewModel(private val apiClient: ApiClient) : ViewModel() {

    private val _analytics = MutableStateFlow<UiState<AnalyticsData>>(UiState.Loading)
    val analytics: StateFlow<UiState<AnalyticsData>> = _analytics

    init { load() }

    fun load() {
        _analytics.value = UiState.Loading
        viewModelScope.launch { loadAnalytics() }
    }

    suspend fun refresh() { loadAnalytics() }

    private suspend fun loadAnalytics() {
        try {
            // Only ApiException is caught here; any other exception propagates to the refresh
            // caller or to the launched coroutine.
            val result = apiClient.call { it.analytics() }
            _analytics.value = UiState.Success(result)
        } catch (e: ApiException) {
            // Keep already loaded data on screen when a later load fails.
            if (_analytics.value !is UiState.Success) {
                _analytics.value = UiState.Error(e.message)
            }
        }
    }
}
