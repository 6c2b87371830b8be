package com.mivenex.customer

import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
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
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Settings signs out from a rememberCoroutineScope coroutine. Under compose-ui-test 1.7.6 that scope runs on an
     * UnconfinedTestDispatcher, so after the network answer it resumes on an OkHttp thread (on a device: the main
     * thread) and the navigation trips Lifecycle's main-thread check. This lets that check pass for the test.
     */
    @get:Rule(order = 0) val offMainNavigation = object : ExternalResource() {
        override fun before() = ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            override fun isMainThread() = true
        })
        override fun after() = ArchTaskExecutor.getInstance().setDelegate(null)
    }

    @get:Rule(order = 1) val rule = appRule()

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
        rule.activityRule.scenario.recreate()
        rule.waitForText("Configuración")
    }

    @Test
    fun cancelSubscriptionCancelsAndSignsOut() {
        openSettings()
        rule.onNodeWithText("Cancel subscription").performScrollTo().performClick()
        rule.clickText("Yes, cancel")
        rule.waitForText("Sign in")
        assertEquals("CANCELLED", backend.get("customers/cust-1/subscription/status")?.jsonPrimitive?.content)
    }

    @Test
    fun logOutReturnsToLogin() {
        openSettings()
        rule.onNodeWithText("Log out").performScrollTo().performClick()
        rule.waitForText("Sign in")
        assertFalse(ApplicationProvider.getApplicationContext<CustomerApp>().container.tokenStore.isLoggedIn())
    }
}
