/*
 * Fetches the shop's about data when created and exposes it as a StateFlow that moves from Loading
 * to Success or Error for the UI to observe; load can be called again to retry.
 */
package com.mivenex.customer.feature.about

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.ShopAboutData
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AboutViewModel(private val apiClient: ApiClient) : ViewModel() {

    private val _about = MutableStateFlow<UiState<ShopAboutData>>(UiState.Loading)
    val about: StateFlow<UiState<ShopAboutData>> = _about

    init { load() }

    fun load() {
        // Resetting to Loading first makes a retry show progress again.
        _about.value = UiState.Loading
        viewModelScope.launch {
            try {
                val data = apiClient.call { shopAbout() }
                _about.value = UiState.Success(data)
            } catch (e: ApiException) {
                _about.value = UiState.Error(e.message)
            }
        }
    }
}
