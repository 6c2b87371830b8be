/*
 * Checks the session against the backend itself, not only in the app. meStatus calls GET /me with
 * a given token through its own OkHttpClient, at the base URL held in the mivenex.baseUrl system
 * property. Sign-out must clear the stored token and make the server reject it, and an expired
 * access token must be replaced without sending the user back to login.
 */
package com.mivenex.customer

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule val rule = appRule()

    /**
     * A getter, so the application's container is looked up on each use.
     */
    private val tokenStore get() = ApplicationProvider.getApplicationContext<CustomerApp>().container.tokenStore

    /** Status of GET /me with [token], asked of the backend directly. */
    private fun meStatus(token: String): Int = OkHttpClient().newCall(
        Request.Builder().url(System.getProperty("mivenex.baseUrl") + "api/customer/v1/me")
            .header("Authorization", "Bearer $token").build(),
    ).execute().use { it.code }

    @Test
    fun signOutEndsTheSession() {
        rule.signIn()
        val token = tokenStore.getAccessToken()!!
        assertEquals(200, meStatus(token))
        rule.onNodeWithContentDescription("Sign out").performClick()
        rule.waitForText("Sign in")
        assertNull(tokenStore.getAccessToken())
        // The old token gets 401 after sign-out, so the session has ended on the server too.
        assertEquals(401, meStatus(token))
    }

    @Test
    fun expiredAccessTokenIsRefreshedSilently() {
        rule.signIn()
        val before = tokenStore.getAccessToken()
        backend.expireAccessTokens()
        // After the expiry, the Parts screen's request is the app's next authenticated call. Its
        // data loading shows the token was renewed, and the new token must differ and be accepted
        // by /me.
        rule.clickText("Parts")
        rule.waitForText("Rear bumper cover")
        val after = tokenStore.getAccessToken()
        assertNotNull(after)
        assertNotEquals(before, after)
        assertEquals(200, meStatus(after!!))
    }
}
