package com.mivenex.customer

import com.mivenex.customer.ui.i18n.Str
import org.junit.Assert.assertEquals
import org.junit.Test

class StringsTest {
    /** Spanish falls back to English for a key only English has, and an unknown key shows itself. */
    @Test
    fun missingTranslationsFallBack() {
        assertEquals("Configuración", Str.get("es", "settings_title"))
        // dash_loading_vehicles has no Spanish entry (Strings.kt).
        assertEquals("Loading vehicles…", Str.get("es", "dash_loading_vehicles"))
        assertEquals("no_such_key", Str.get("es", "no_such_key"))
        assertEquals("no_such_key", Str.get("en", "no_such_key"))
    }
}
