/*
 * Holds login form state; a non-null mfaToken moves the form from password to MFA code.
 */
package com.mivenex.customer.feature.login

data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    /** Non-null when the server challenged with MFA (MFA_REQUIRED). */
    val mfaToken: String? = null,
    val mfaMaskedDestination: String? = null,
    val mfaCode: String = "",
    val loggedIn: Boolean = false,
) {
    val mfaRequired: Boolean get() = mfaToken != null
    /**
     * Password only needs isNotEmpty, so whitespace passes, unlike the blank-checked username and
     * code.
     */
    val canSubmit: Boolean
        get() = !loading && if (mfaRequired) mfaCode.isNotBlank() else (username.isNotBlank() && password.isNotEmpty())
}
