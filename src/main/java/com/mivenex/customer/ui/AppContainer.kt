package com.mivenex.customer.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.mivenex.customer.CustomerApp
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.auth.AuthRepository
import com.mivenex.customer.auth.TokenStore

/**
 * The app's single instances, created once per process by [CustomerApp]. The backend address is
 * ApiClient's default unless the `mivenex.baseUrl` system property names another.
 */
class AppContainer(context: Context) {
    val tokenStore = TokenStore(context)
    val apiClient = System.getProperty("mivenex.baseUrl")
        ?.let { ApiClient(tokenStore, it) } ?: ApiClient(tokenStore)
    val authRepository = AuthRepository(apiClient, tokenStore)
}

@Composable
fun appContainer(): AppContainer = (LocalContext.current.applicationContext as CustomerApp).container
