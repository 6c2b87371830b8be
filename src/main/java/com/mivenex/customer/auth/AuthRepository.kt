/*
 * Wraps the auth endpoints behind ApiClient.call and keeps TokenStore in step with the server
 * session. Activation completion, login, MFA verification and refresh each make one API call, then
 * pass the returned AuthTokens to persist before returning them. If the call throws, persist is
 * skipped and stored tokens stay as they were. Logout clears the store whatever the server call
 * does.
 */
package com.mivenex.customer.auth

import com.mivenex.customer.api.ActivationCompleteRequest
import com.mivenex.customer.api.ActivationVerifyData
import com.mivenex.customer.api.ActivationVerifyRequest
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.AuthTokens
import com.mivenex.customer.api.ConsentVersions
import com.mivenex.customer.api.LoginRequest
import com.mivenex.customer.api.MfaVerifyRequest
import com.mivenex.customer.api.RefreshRequest

/**
 * Local source of truth for tokens and the auth API surface. Persists tokens
 * after every successful activation/login/refresh/MFA verification.
 */
class AuthRepository(
    private val apiClient: ApiClient,
    private val tokenStore: TokenStore,
) {

    fun isLoggedIn(): Boolean = tokenStore.isLoggedIn()

    /**
     * Unlike the other calls, nothing is stored here, and the result is returned unchanged.
     */
    suspend fun activationVerify(code: String, contact: String): ActivationVerifyData =
        apiClient.call { it.activationVerify(ActivationVerifyRequest(code, contact)) }

    suspend fun activationComplete(
        activationToken: String,
        username: String,
        password: String,
        consents: ConsentVersions,
    ): AuthTokens {
        val tokens = apiClient.call {
            // The activation token is sent with a "Bearer " prefix, so "abc" becomes "Bearer abc".
            it.activationComplete(
                "Bearer $activationToken",
                ActivationCompleteRequest(username, password, consents),
            )
        }
        persist(tokens)
        return tokens
    }

    suspend fun login(username: String, password: String): AuthTokens {
        val tokens = apiClient.call { it.login(LoginRequest(username, password)) }
        persist(tokens)
        return tokens
    }

    suspend fun mfaVerify(mfaToken: String, code: String, trustDevice: Boolean = false): AuthTokens {
        val tokens = apiClient.call { it.mfaVerify(MfaVerifyRequest(mfaToken, code, trustDevice)) }
        persist(tokens)
        return tokens
    }

    suspend fun refresh(): AuthTokens {
        // Throws IllegalStateException before any network call when no refresh token is stored.
        val refreshToken = tokenStore.getRefreshToken() ?: error("No refresh token")
        val tokens = apiClient.call { it.refresh(RefreshRequest(refreshToken)) }
        persist(tokens)
        return tokens
    }

    suspend fun logout() {
        try {
            apiClient.call { it.logout() }
        } catch (_: Exception) {
            // best-effort: always clear the local session
        } finally {
            // Clearing sits in finally, so it also runs if a Throwable that is not an Exception
            // escapes.
            tokenStore.clear()
        }
    }

    /**
     * When account is null, both id and accountType are saved as null.
     */
    private fun persist(tokens: AuthTokens) {
        tokenStore.saveTokens(
            tokens.accessToken,
            tokens.refreshToken,
            tokens.account?.id,
            tokens.account?.accountType,
        )
    }
}
