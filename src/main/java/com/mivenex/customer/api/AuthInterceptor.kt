package com.mivenex.customer.api

import com.mivenex.customer.auth.TokenStore
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the stored access token as a bearer header, unless the call set its own Authorization. */
class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = tokenStore.getAccessToken()
        if (token == null || request.header("Authorization") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
