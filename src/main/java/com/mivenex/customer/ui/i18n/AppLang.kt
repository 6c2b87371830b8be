package com.mivenex.customer.ui.i18n

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Persisted app-wide language, app_lang ("en" | "es").
 *  Read from `app_settings` prefs at cold start; flip at runtime via [set]. */
object AppLang {
    const val EN = "en"
    const val ES = "es"

    private const val PREFS_NAME = "app_settings"
    private const val KEY_LANG = "app_lang"

    /** Observable so string tables recompose when the language flips. */
    val current: MutableState<String> = mutableStateOf(EN)

    /** Call once at startup so the first frame renders in the saved language. */
    fun init(context: Context) {
        // set writes only EN or ES. A missing key, or a null from the platform-typed getString,
        // falls back to EN.
        current.value =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LANG, EN) ?: EN
    }

    /** Persist + apply a new language. */
    fun set(context: Context, lang: String) {
        // Any other value, such as "ES", "es-MX" or an empty string, is stored and shown as EN.
        val normalized = if (lang == ES) ES else EN
        // The state is updated before apply(), which writes in the background, so the UI flips at
        // once.
        current.value = normalized
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANG, normalized)
            .apply()
    }
}
