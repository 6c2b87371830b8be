/*
 * Fetches the customer's pending signature requests through the API client and publishes them as
 * Loading, then as Success with the list or as Error with the exception message. Construction
 * starts the first fetch.
 */
package com.mivenex.customer.feature.sign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.SignatureRequest
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Pending signature requests for the customer. */
class SignViewModel(private val apiClient: ApiClient) : ViewModel() {

    private val _requests = MutableStateFlow<UiState<List<SignatureRequest>>>(UiState.Loading)
    val requests: StateFlow<UiState<List<SignatureRequest>>> = _requests
    init { load() }

    fun load() {
        // Resetting to Loading first makes each retry show progress. Only ApiException becomes
        // Error; any other exception escapes the coroutine.
        _requests.value = UiState.Loading
        viewModelScope.launch {
            try {
                val list = apiClient.call { it.signatureRequests() }.requests
                _requests.value = UiState.Success(list)
            } catch (e: ApiException) { _requests.value = UiState.Error(e.message) }
        }
    }
}
