package com.mivenex.customer.ui.i18n

import androidx.compose.runtime.Composable
import java.util.Locale

/**
 * Compiled-in string table keyed by string keys. Missing Spanish falls back to English, and
 * missing English falls back to the key so gaps are visible instead of rendering blank.
 *
 * Read a string three ways:
 *  - reactive inside a Composable: `Str.t("key")` (recomposes when the language flips);
 *  - from non-Compose code (ViewModel, API layer): `Str.raw("key")` (reads the current language);
 *  - with format args: append `", args"` for `%1$s`-style templates.
 */
object Str {
    /** Merged table: each domain file contributes its portion of the shared en / es maps. */
    private val en: Map<String, String> by lazy {
        // On a key that appears in more than one map, Map `+` keeps the right-hand value, so later
        // domain files override earlier ones. The maps are built on the first lookup.
        coreEn + authEn + trackerEn + billingEn + signEn + commsEn
    }
    private val es: Map<String, String> by lazy {
        coreEs + authEs + trackerEs + billingEs + signEs + commsEs
    }

    /**
     * When the key is absent from both tables, the format overloads get the bare key as their
     * template. It has no placeholders, so the format args are ignored.
     */
    fun get(lang: String, key: String): String {
        // A missing or blank-free Spanish miss falls through to English, then to the key itself.
        if (lang == AppLang.ES) es[key]?.let { return it }
        return en[key] ?: key
    }

    /** Non-Compose read against the current persisted language. */
    fun raw(key: String): String = get(AppLang.current.value, key)

    /** Non-Compose read with format args (`%1$s` template, e.g. from the API layer). */
    fun raw(key: String, vararg args: Any?): String =
        String.format(Locale.US, get(AppLang.current.value, key), *args)

    /** Reactive read for Compose UI. */
    @Composable
    fun t(key: String): String = get(LocalLang.current, key)

    /** Reactive read with format args. */
    @Composable
    fun t(key: String, vararg args: Any?): String =
        String.format(Locale.US, get(LocalLang.current, key), *args)
}
