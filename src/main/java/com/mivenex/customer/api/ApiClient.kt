package com.mivenex.customer.api

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.mivenex.customer.auth.TokenStore
import com.mivenex.customer.ui.i18n.Str
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Retrofit factory for the customer API, with auth and token refresh
 * wired into its OkHttpClient.
 */
class ApiClient(
    private val tokenStore: TokenStore,
    baseUrl: String = "https://api.backend.example",
) {
    val json: Json = Json {
        ignoreUnknownKeys = true      // server may add fields; don't crash
        // Nulls or unknown enum values for non-nullable fields fall back to their declared
        // defaults instead of failing.
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    /**
     * Retrofit requires a base URL ending in "/" for relative paths to resolve; the refresh
     * authenticator gets the same normalized form.
     */
    private val normalizedBaseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(AuthInterceptor(tokenStore))
        .authenticator(RefreshAuthenticator(tokenStore, normalizedBaseUrl, json))
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(normalizedBaseUrl)
        .client(okHttpClient)
        .addConverterFactory(
            json.asConverterFactory("application/json".toMediaType()),
        )
        .build()

    val service: CustomerApiService = retrofit.create(CustomerApiService::class.java)

    /**
     * Runs [block] and unwraps the standard success envelope, converting
     * the backend's error envelopes and non-2xx responses into [ApiException].
     */
    suspend fun <T> call(
        block: suspend CustomerApiService.(CustomerApiService) -> Envelope<T>,
    ): T {
        val envelope = try {
            service.block(service)
        } catch (e: HttpException) {
            throw e.toApiException(json)
        } catch (e: ApiException) {
            throw e
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure (no network, TLS, timeout). Falls back to a
            // localized resource key when the exception has no message.
            throw ApiException(
                code = null,
                message = e.message ?: Str.raw("common_network_error"),
            )
        }
        // A 2xx response can still report failure in its envelope; error is preferred over
        // message, then a localized fallback.
        if (!envelope.success) {
            throw ApiException(
                code = envelope.code,
                message = envelope.error ?: envelope.message
                    ?: Str.raw("common_request_failed"),
            )
        }
        // An endpoint with no payload yields null data, so Unit is returned instead; the cast is
        // unchecked, so a caller expecting a non-Unit T gets a ClassCastException at use, not
        // here.
        @Suppress("UNCHECKED_CAST")
        return (envelope.data ?: Unit) as T
    }
}

/** Converts a Retrofit HttpException into our structured ApiException. */
fun HttpException.toApiException(json: Json): ApiException {
    // Reading the error body can itself fail; that is swallowed so the HTTP status still reaches
    // the caller.
    val raw = try {
        response()?.errorBody()?.string()
    } catch (e: Exception) {
        null
    }
    // A non-JSON or unexpected body decodes to null, leaving message as e.g. "HTTP 502".
    val body = raw?.let {
        try {
            json.decodeFromString(ApiErrorBody.serializer(), it)
        } catch (e: Exception) {
            null
        }
    }
    return ApiException(
        code = body?.code,
        message = body?.error ?: body?.message ?: "HTTP ${code()}",
        httpStatus = code(),
        mfaToken = body?.mfaToken,
        method = body?.method,
        maskedDestination = body?.maskedDestination,
        retryAfterMs = body?.retryAfterMs,
    )
}
