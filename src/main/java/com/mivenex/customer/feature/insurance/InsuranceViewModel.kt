/*
 * Fetches one job's insurance data through ApiClient and publishes it as a UiState flow that goes
 * from Loading to Success or Error. Fetching starts at construction and runs again on every load()
 * call.
 */
package com.mivenex.customer.feature.insurance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.InsuranceData
import com.mivenex.customer.ui.UiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InsuranceViewModel(private val apiClient: ApiClient, private val jobId: String) : ViewModel() {
    private val _insurance = MutableStateFlow<UiState<InsuranceData>>(UiState.Loading)
    val insurance: StateFlow<UiState<InsuranceData>> = _insurance

    init {
        load()
    }

    fun load() {
        // Resetting to Loading first lets a retry show progress before the request returns.
        _insurance.value = UiState.Loading
        viewModelScope.launch {
            try {
                _insurance.value = UiState.Success(apiClient.call { insurance(jobId) })
            } catch (exc: ApiException) {
                // Only ApiException is caught here, and its message becomes the Error text.
                _insurance.value = UiState.Error(exc.message)
            }
        }
    }
}
