package com.mivenex.customer.security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/** The sign-in that the fingerprint unlock replays. */
data class BiometricCredentials(val userId: String, val password: String)

/**
 * Keeps the last successful password sign-in for the fingerprint unlock, in encrypted shared
 * preferences of its own (apart from TokenStore's session file).
 */
object BiometricCredentialsStore {

    /** The saved user id and password, or null until both have been saved. */
    fun load(context: Context): BiometricCredentials? {
        val prefs = prefs(context)
        val userId = prefs.getString(KEY_USER_ID, null) ?: return null
        val password = prefs.getString(KEY_PASSWORD, null) ?: return null
        return BiometricCredentials(userId, password)
    }

    fun save(context: Context, userId: String, password: String) {
        prefs(context).edit()
            .putString(KEY_USER_ID, userId)
            .putString(KEY_PASSWORD, password)
            .apply()
    }

    // Built from the application context, like TokenStore's prefs.
    private fun prefs(context: Context): SharedPreferences {
        val masterKey = MasterKey.Builder(context.applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        return EncryptedSharedPreferences.create(
            context.applicationContext, PREFS_NAME, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private const val PREFS_NAME = "biometric_credentials"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_PASSWORD = "password"
}
