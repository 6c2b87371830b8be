package com.mivenex.customer.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// Loads the account's billing payer once, via `GET /me`, and exposes it as a StateFlow.
class SettingsViewModel(private val apiClient: ApiClient) : ViewModel() {
    /**
     * Null until the request succeeds. It stays null after a failure or when the response has no
     * account.
     */
    private val _billingPayer = MutableStateFlow<String?>(null)
    val billingPayer: StateFlow<String?> = _billingPayer

    init {
        // Runs once per ViewModel. viewModelScope cancels the request if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            try {
                _billingPayer.value = apiClient.call { it.me() }.account?.billingPayer
            } catch (e: ApiException) {
                // On failure the billing payer simply stays unset.
            }
        }
    }
}
