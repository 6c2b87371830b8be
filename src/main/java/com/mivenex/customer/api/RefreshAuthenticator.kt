package com.mivenex.customer.api

import com.mivenex.customer.auth.TokenStore
import kotlinx.serialization.json.Json
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401, trades the stored refresh token for new tokens and retries the request once. Gives up
 * for the sign-in endpoints (their 401 means wrong credentials), without a refresh token, when the
 * request already carried the newest token, or when the refresh fails.
 */
class RefreshAuthenticator(
    private val tokenStore: TokenStore,
    private val baseUrl: String,
    private val json: Json,
) : Authenticator {
    private val plainClient = OkHttpClient()

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request
        val path = request.url.encodedPath
        if (SIGN_IN_PATHS.any { path.endsWith(it) }) return null
        synchronized(this) {
            val sent = request.header("Authorization")?.removePrefix("Bearer ")
            val current = tokenStore.getAccessToken()
            // Another call refreshed meanwhile: retry with its token.
            if (current != null && sent != current) return request.withBearer(current)
            if (response.priorResponse != null) return null
            val refreshToken = tokenStore.getRefreshToken() ?: return null
            val body = json.encodeToString(RefreshRequest.serializer(), RefreshRequest(refreshToken))
            val refresh = Request.Builder()
                .url("${baseUrl}api/customer/v1/auth/refresh")
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            val tokens = try {
                plainClient.newCall(refresh).execute().use { r ->
                    if (!r.isSuccessful) return null
                    json.decodeFromString(Envelope.serializer(AuthTokens.serializer()), r.body!!.string()).data
                }
            } catch (e: Exception) {
                null
            } ?: return null
            tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken, tokens.account?.id, tokens.account?.accountType)
            return request.withBearer(tokens.accessToken)
        }
    }

    private fun Request.withBearer(token: String) =
        newBuilder().header("Authorization", "Bearer $token").build()

    private companion object {
        val SIGN_IN_PATHS = listOf("auth/login", "auth/mfa/verify", "auth/refresh", "auth/activation/verify", "auth/activation/complete")
    }
}
