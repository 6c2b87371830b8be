/*
 * Drives the login form through a StateFlow of LoginUiState: edits copy in values and clear error,
 * submit picks password login or MFA verification, and each AuthRepository call runs in
 * viewModelScope. An MFA_REQUIRED ApiException with a token stores that token, so the next submit
 * goes to verifyMfa. Success sets loggedIn; other ApiExceptions become error text.
 */
package com.mivenex.customer.feature.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.auth.AuthRepository
import com.mivenex.customer.ui.i18n.Str
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState

    fun onUsernameChange(value: String) = _uiState.update { it.copy(username = value, error = null) }
    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, error = null) }
    fun onMfaCodeChange(value: String) = _uiState.update { it.copy(mfaCode = value, error = null) }

    fun submit() {
        val state = _uiState.value
        // canSubmit also blocks while loading, so repeated taps do not launch a second request.
        if (!state.canSubmit) return
        if (state.mfaRequired) verifyMfa() else login()
    }

    /** 값을 직접 주입하고 즉시 로그인 */
    fun loginWith(username: String, password: String) {
        _uiState.update { it.copy(username = username, password = password, error = null) }
        // Calls login directly, skipping the canSubmit check in submit.
        login()
    }

    private fun login() {
        // Snapshot taken before loading is set; the coroutine sends these values, with the
        // username trimmed but the password as typed.
        val state = _uiState.value
        _uiState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                authRepository.login(state.username.trim(), state.password)
                _uiState.update { it.copy(loading = false, loggedIn = true) }
            } catch (e: ApiException) {
                // Only an MFA challenge with a token switches to the code step; an MFA_REQUIRED
                // without a token falls through to an error message.
                if (e.code == "MFA_REQUIRED" && e.mfaToken != null) {
                    _uiState.update {
                        it.copy(
                            loading = false,
                            mfaToken = e.mfaToken,
                            mfaMaskedDestination = e.maskedDestination,
                        )
                    }
                } else {
                    _uiState.update { it.copy(loading = false, error = friendlyMessage(e)) }
                }
            }
        }
    }

    private fun verifyMfa() {
        val state = _uiState.value
        val token = state.mfaToken ?: return
        _uiState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                authRepository.mfaVerify(token, state.mfaCode.trim())
                _uiState.update { it.copy(loading = false, loggedIn = true) }
            } catch (e: ApiException) {
                _uiState.update { it.copy(loading = false, error = friendlyMessage(e)) }
            }
        }
    }

    /**
     * Rate limiting is checked first, so a 401 with RATE_LIMITED shows the rate-limit text.
     */
    private fun friendlyMessage(e: ApiException): String = when {
        e.code == "RATE_LIMITED" -> Str.raw("login_err_rate_limited")
        e.httpStatus == 401 -> Str.raw("login_err_invalid")
        else -> e.message
    }
}
