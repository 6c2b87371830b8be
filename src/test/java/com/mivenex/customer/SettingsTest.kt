/*
 * Tests the settings screen reached from the dashboard's Settings button. It covers the billing
 * text, switching to Spanish and keeping that choice after the activity is recreated, and two ways
 * back to the login screen: cancelling the subscription and logging out.
 */
package com.mivenex.customer

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = appRule()

    private fun openSettings() {
        rule.signIn()
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.waitForText("Settings")
    }

    @Test
    fun showsWhoPaysAndSwitchesLanguage() {
        openSettings()
        rule.waitForText("Your Customer App subscription is billed to you monthly.")
        rule.clickText("Español")
        rule.waitForText("Configuración")
        rule.waitForText("Tu suscripción de la aplicación para clientes se te factura mensualmente.")
        // Recreating the activity checks that the chosen language is kept, not held only in the
        // old activity's state.
        rule.activityRule.scenario.recreate()
        rule.waitForText("Configuración")
    }

    @Test
    fun cancelSubscriptionCancelsAndSignsOut() {
        openSettings()
        rule.onNodeWithText("Cancel subscription").performScrollTo().performClick()
        rule.clickText("Yes, cancel")
        rule.waitForText("Sign in")
        // The backend's subscription record for cust-1 must be CANCELLED, not just the app signed
        // out.
        assertEquals("CANCELLED", backend.get("customers/cust-1/subscription/status")?.jsonPrimitive?.content)
    }

    @Test
    fun logOutReturnsToLogin() {
        openSettings()
        rule.onNodeWithText("Log out").performScrollTo().performClick()
        rule.waitForText("Sign in")
        // isLoggedIn being false shows the token store was cleared, not only that the screen
        // changed.
        assertFalse(ApplicationProvider.getApplicationContext<CustomerApp>().container.tokenStore.isLoggedIn())
    }
}
