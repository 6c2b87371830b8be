/*
 * Keeps the customer session (access and refresh tokens plus optional account id and type) in an
 * EncryptedSharedPreferences file, with keys encrypted by AES256-SIV and values by AES256-GCM
 * under an AES256-GCM MasterKey. The getters read single values back, isLoggedIn needs both
 * tokens, saveTokens writes in one batched edit and clear empties the file.
 */
package com.mivenex.customer.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Persists the customer's session (tokens and account details) in encrypted
 * shared preferences.
 */
class TokenStore(context: Context) {

    private val prefs: SharedPreferences

    init {
        val masterKey = MasterKey.Builder(context.applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        prefs = EncryptedSharedPreferences.create(
            context.applicationContext, PREFS_NAME, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun getAccessToken(): String? = prefs.getString(KEY_ACCESS_TOKEN, null)
    fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH_TOKEN, null)
    fun getAccountId(): String? = prefs.getString(KEY_ACCOUNT_ID, null)
    fun getAccountType(): String? = prefs.getString(KEY_ACCOUNT_TYPE, null)
    /**
     * Both tokens must be present; the account id and type are not checked.
     */
    fun isLoggedIn(): Boolean = getAccessToken() != null && getRefreshToken() != null

    fun saveTokens(
        accessToken: String,
        refreshToken: String,
        accountId: String? = null,
        accountType: String? = null
    ) {
        prefs.edit().apply {
            putString(KEY_ACCESS_TOKEN, accessToken)
            putString(KEY_REFRESH_TOKEN, refreshToken)
            // A null account field leaves any earlier stored value in place rather than removing
            // it.
            accountId?.let { putString(KEY_ACCOUNT_ID, it) }
            accountType?.let { putString(KEY_ACCOUNT_TYPE, it) }
            // apply() commits the batch in memory at once and writes to disk asynchronously.
            apply()
        }
    }

    /** Drops the stored session. */
    fun clear() {
        // Removes every key in the file, so isLoggedIn returns false afterwards.
        prefs.edit().clear().apply()
    }

    private companion object {
        const val PREFS_NAME = "customer_session"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_ACCOUNT_ID = "account_id"
        const val KEY_ACCOUNT_TYPE = "account_type"
    }
}
