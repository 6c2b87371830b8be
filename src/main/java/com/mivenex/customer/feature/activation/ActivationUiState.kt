package com.mivenex.customer.feature.activation

data class ActivationUiState(
    val step: ActivationStep = ActivationStep.EnterCode,
    // collected in step 1, sent with the code to verify
    val contact: String = "",
    val code: String = "",
    // filled from the verify response
    val firstName: String? = null,
    // step 2 - credentials + consents (all three required to complete)
    val username: String = "",
    val password: String = "",
    val consentTerms: Boolean = false,
    val consentEcomm: Boolean = false,
    val consentEsign: Boolean = false,
    // flow
    val loading: Boolean = false,
    val error: String? = null,
    val activated: Boolean = false,
) {
    // Only the length of the trimmed code is checked here.
    val codeValid: Boolean get() = code.trim().length in 6..8
    /**
     * Blank contact or a code outside 6..8 trimmed characters, or a request in flight, keeps
     * verify disabled; the same check in verify() drops repeated taps.
     */
    val canVerify: Boolean get() = contact.isNotBlank() && codeValid && !loading

    /**
     * Password length is counted untrimmed, so spaces count toward the minimum of 8; username only
     * has to be non-blank.
     */
    val canComplete: Boolean
        get() = username.isNotBlank() &&
            password.length >= 8 &&
            consentTerms && consentEcomm && consentEsign && !loading
}
