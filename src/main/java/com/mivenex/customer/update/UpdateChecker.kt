package com.mivenex.customer.update

import com.mivenex.customer.api.ApiClient

/** Asks the backend about the running version. Set up by the app at start; null on any failure. */
object UpdateChecker {
    var apiClient: ApiClient? = null
    var appVersion: String = ""

    suspend fun check(): UpdateInfo? = try {
        apiClient?.call { it.appVersion(appVersion) }
    } catch (e: Exception) {
        null
    }
}
