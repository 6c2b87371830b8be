package com.mivenex.customer.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.Me
import com.mivenex.customer.api.Vehicle
import com.mivenex.customer.auth.AuthRepository
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the dashboard's server-backed data: the vehicle list ([vehicles]) and the
 * signed-in identity ([me]).
 *
 * Vehicle failures resolve to a [UiState.Error] with the exception's message, except an
 * expired/revoked session (401 or SESSION_REVOKED), which logs the user out and emits
 * [loggedOut].
 */
class DashboardViewModel(
    private val apiClient: ApiClient,
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _vehicles = MutableStateFlow<UiState<List<Vehicle>>>(UiState.Loading)
    val vehicles: StateFlow<UiState<List<Vehicle>>> = _vehicles

    private val _me = MutableStateFlow<Me?>(null)
    val me: StateFlow<Me?> = _me

    /** Flips to true once the user has been logged out. */
    private val _loggedOut = MutableStateFlow(false)
    val loggedOut: StateFlow<Boolean> = _loggedOut

    init {
        load()
    }

    /** Fetches or re-fetches the vehicle list and the signed-in identity. */
    fun load() {
        // Because this resets to Loading, a failure after load() always shows an error; the branch
        // that keeps an already-loaded list only takes effect through refresh().
        _vehicles.value = UiState.Loading
        // Separate coroutines let the identity fetch run concurrently with, and independently of,
        // a vehicle failure.
        viewModelScope.launch { loadVehicles() }
        viewModelScope.launch { loadMe() }
    }

    /**
     * Re-fetches the vehicle list and then the signed-in identity, suspending until both
     * loads finish. Unlike [load], the current vehicle state is not reset to loading.
     */
    suspend fun refresh() {
        // Sequential: loadMe still runs after loadVehicles even when that call ended the session,
        // since loadVehicles does not rethrow ApiException.
        loadVehicles()
        loadMe()
    }

    private suspend fun loadVehicles() {
        try {
            val body = apiClient.call { it.vehicles() }
            _vehicles.value = UiState.Success(body.vehicles)
        } catch (e: ApiException) {
            // A 401 or a SESSION_REVOKED code ends the session instead of showing an
            // inline error.
            if (e.httpStatus == 401 || e.code == "SESSION_REVOKED") {
                authRepository.logout()
                // Set only after logout() returns, so observers navigate away once the session has
                // been cleared.
                _loggedOut.value = true
            } else {
                // If the list already loaded, keep showing it rather than replacing it
                // with an error; only an initial-load failure replaces the content.
                if (_vehicles.value !is UiState.Success) {
                    _vehicles.value = UiState.Error(e.message)
                }
            }
        }
    }

    private suspend fun loadMe() {
        try {
            _me.value = apiClient.call { it.me() }
        } catch (_: ApiException) {
            // Non-critical: on failure [me] keeps its previous value.
        }
    }

    /**
     * Ends the session through [AuthRepository.logout] and emits [loggedOut] so the UI
     * can return the user to the sign-in screen.
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            _loggedOut.value = true
        }
    }
}
