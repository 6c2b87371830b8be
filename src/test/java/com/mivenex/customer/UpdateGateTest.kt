/*
 * Tests the overlays the app draws from the backend's appVersion settings: maintenance, a required
 * update, a dismissible update banner, and none when nothing is set. The rule launches no
 * activity, so each test edits appVersion first and then starts MainActivity through launch. The
 * scenario is closed by use at the end. Update buttons are checked through the ACTION_VIEW intent
 * Robolectric records rather than any download.
 */
package com.mivenex.customer

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Each test sets the backend's appVersion first, then starts MainActivity (the version check runs at start). */
@RunWith(RobolectricTestRunner::class)
class UpdateGateTest {
    /**
     * An empty rule starts nothing itself; it finds the Compose content of whatever activity
     * launch starts.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Merges the given keys into the backend's appVersion map. Keys not named keep their values.
     */
    @Suppress("UNCHECKED_CAST")
    private fun appVersion(vararg kv: Pair<String, Any?>) =
        backend.edit { (it["appVersion"] as MutableMap<String, Any?>).putAll(kv) }

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Counts nodes at once without waiting, so it is used only after the screen is known to be
     * drawn.
     */
    private fun assertAbsent(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it).assertCountEquals(0) }

    @Test
    fun maintenanceBlocksTheApp() {
        appVersion("maintenance" to true, "maintenanceMessage" to "Back at 6 pm.")
        launch().use {
            rule.waitForText("Under maintenance")
            rule.waitForText("Back at 6 pm.")
            // A tap on the login screen's link beneath does not get through.
            rule.onNodeWithText("Have an activation code?").performScrollTo().performClick()
            // Lets the click and anything it starts settle before the absence is checked. Without
            // this, the check could pass before a new screen appears.
            rule.waitForIdle()
            assertAbsent("Activate your account")
        }
    }

    @Test
    fun mandatoryUpdateOpensTheDownload() {
        appVersion("minVersion" to "2.0.0", "latestVersion" to "2.0.0")
        launch().use {
            rule.waitForText("Update required")
            rule.clickText("Update now")
            // Read from the application's shadow, where Robolectric records activity starts. If
            // nothing was started, the result is null and .action fails with a
            // NullPointerException.
            val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://northgate-collision.example/app/customer-latest.apk", intent.dataString)
        }
    }

    /**
     * The qualifier runs this test on an 830 dp tall screen, the height at which the banner lies
     * over the activation link.
     */
    @Test @Config(qualifiers = "h830dp")
    fun optionalUpdateBannerTakesItsTapsAndIsDismissed() {
        // Only latestVersion is set, which is expected to give the optional banner rather than the
        // required update.
        appVersion("latestVersion" to "1.1.0")
        launch().use {
            rule.waitForText("Update available")
            // At this height the login screen's activation link lies beneath the banner's text line: a tap there
            // stays on the banner.
            rule.onNodeWithText("Have an activation code?").performClick()
            rule.waitForIdle()
            assertAbsent("Activate your account")
            rule.clickText("Update")
            assertEquals(Intent.ACTION_VIEW, shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity.action)
            rule.clickText("Not now")
            // Not now removes the banner, and the wait fails after 5 seconds if it stays.
            rule.waitUntil(5_000) { rule.onAllNodesWithText("Update available").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun upToDateShowsNoOverlay() {
        // No appVersion edit here: with the backend's defaults, no overlay shows, even after
        // signing in.
        launch().use {
            rule.signIn()
            assertAbsent("Under maintenance", "Update required", "Update available")
        }
    }

    @Test
    fun spanishTextsShowInSpanish() {
        // commit writes the language synchronously, so MainActivity reads Spanish when it starts.
        ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("app_settings", 0)
            .edit().putString("app_lang", "es").commit()
        appVersion("minVersion" to "2.0.0")
        launch().use {
            rule.waitForText("Actualización requerida")
            rule.waitForText("Actualizar ahora")
        }
    }

    /** Maintenance outranks a mandatory update, which outranks the optional banner. */
    @Test
    fun onlyTheHighestPriorityOverlayShows() {
        appVersion("maintenance" to true, "minVersion" to "2.0.0", "latestVersion" to "2.0.0")
        launch().use { scenario ->
            rule.waitForText("Under maintenance")
            assertAbsent("Update required", "Update available")
            appVersion("maintenance" to false)
            // Recreating the activity makes it start again, so the gate is decided anew from the
            // edited appVersion.
            scenario.recreate()
            rule.waitForText("Update required")
            assertAbsent("Under maintenance", "Update available")
        }
    }
}
