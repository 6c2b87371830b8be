/*
 * Drives the two-step account activation screen by keeping one ActivationUiState in a state flow
 * that every setter and both network calls replace through update. verify sends the trimmed,
 * uppercased code with the trimmed contact and, on success, keeps the returned token privately and
 * moves the step to CreateAccount. complete only runs after that token exists; it sends the
 * credentials with fixed consent versions and sets activated. ApiException failures from either
 * call turn off loading and put a mapped message into error.
 */
package com.mivenex.customer.feature.activation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.ConsentVersions
import com.mivenex.customer.auth.AuthRepository
import com.mivenex.customer.ui.i18n.Str
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Versions of the legal texts sent along with the consents.
private const val ECOMM_VERSION = "2026-01"
private const val TERMS_VERSION = "2026-01"
private const val ESIGN_VERSION = "2026-01"

/**
 * Two-step activation: [verify] the activation code together with the
 * customer's contact, then [complete] it by creating a username + password.
 * Both API calls run through [AuthRepository]; the activation token returned
 * by the verify step stays inside this ViewModel and is handed to the final
 * call - it is never put into UI state.
 */
class ActivationViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * The state is replaced with copies through update, so the UI always reads one consistent
     * snapshot.
     */
    private val _uiState = MutableStateFlow(ActivationUiState())
    val uiState: StateFlow<ActivationUiState> = _uiState

    // Token from the verify step, passed to [complete].
    private var activationToken: String? = null

    /**
     * Editing a text field clears any shown error; the consent toggles below leave error
     * unchanged.
     */
    fun onContactChange(value: String) = _uiState.update { it.copy(contact = value, error = null) }
    fun onCodeChange(value: String) = _uiState.update { it.copy(code = value, error = null) }
    fun onUsernameChange(value: String) = _uiState.update { it.copy(username = value, error = null) }
    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, error = null) }
    fun onConsentTermsChange(value: Boolean) = _uiState.update { it.copy(consentTerms = value) }
    fun onConsentEcommChange(value: Boolean) = _uiState.update { it.copy(consentEcomm = value) }
    fun onConsentEsignChange(value: Boolean) = _uiState.update { it.copy(consentEsign = value) }

    fun verify() {
        val state = _uiState.value
        // The guard uses the snapshot; for example, a code of " ab12cd " trims to 6 characters and
        // passes, while a blank contact or a running request returns without doing anything.
        if (!state.canVerify) return
        // Setting loading before launching makes canVerify false, so a second tap during the
        // request is ignored.
        _uiState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val data = authRepository.activationVerify(
                    code = state.code.trim().uppercase(),
                    contact = state.contact.trim(),
                )
                // The token is stored before the step changes, so complete finds it once the
                // CreateAccount step is shown.
                activationToken = data.activationToken
                _uiState.update {
                    it.copy(
                        loading = false,
                        step = ActivationStep.CreateAccount,
                        firstName = data.customer?.firstName,
                    )
                }
            } catch (e: ApiException) {
                // The step stays EnterCode, so the user can correct the input and retry.
                _uiState.update { it.copy(loading = false, error = friendlyMessage(e)) }
            }
        }
    }

    fun complete() {
        val state = _uiState.value
        val token = activationToken
        // Without a token from a successful verify, this returns silently even when the form is
        // valid.
        if (!state.canComplete || token == null) return
        _uiState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                // The username is trimmed but the password is sent as typed, so its spaces are
                // kept.
                authRepository.activationComplete(
                    activationToken = token,
                    username = state.username.trim(),
                    password = state.password,
                    consents = ConsentVersions(
                        ecommVersion = ECOMM_VERSION,
                        termsVersion = TERMS_VERSION,
                        esignVersion = ESIGN_VERSION,
                    ),
                )
                // activated is set only after the call returns without an ApiException.
                _uiState.update { it.copy(loading = false, activated = true) }
            } catch (e: ApiException) {
                _uiState.update { it.copy(loading = false, error = friendlyMessage(e)) }
            }
        }
    }

    /**
     * Known codes map to localized strings by key; any other code falls back to the exception's
     * own message, which may be null and then leaves error empty.
     */
    private fun friendlyMessage(e: ApiException): String? = when (e.code) {
        "CODE_LOCKED" -> Str.raw("act_err_code_locked")
        "CODE_INVALID" -> Str.raw("act_err_code_invalid")
        "RATE_LIMITED" -> Str.raw("act_err_rate_limited")
        "CODE_EXPIRED" -> Str.raw("act_err_code_expired")
        else -> e.message
    }
}
