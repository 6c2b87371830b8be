/*
 * Signs in and checks the dashboard for the default vehicle: its card and plate, and the unread
 * badges read from the top bar's content descriptions. A pull-to-refresh then has to pick up a
 * newly added shop message. Finally it switches to a vehicle with no active repair, whose card
 * shows no job chips and opens nothing when tapped.
 */
package com.mivenex.customer

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule val rule = appRule()

    @Test
    fun dashboardShowsVehiclesBadgesAndSwitchesVehicle() {
        rule.signIn()
        rule.waitForText("Plate 7KXR204", substring = true)
        rule.waitForText("Tap to track repair")
        rule.onNodeWithText("Toyota Camry").assertIsDisplayed()
        // Unread counts from /me land in the top bar's badges.
        rule.waitUntil(10_000) {
            listOf("Notifications, 2 unread", "Messages, 2 unread").all {
                rule.onAllNodes(hasContentDescription(it)).fetchSemanticsNodes().isNotEmpty()
            }
        }
        // A pull reloads the badges and hides its indicator again.
        backend.addShopMessage("conv-1", "Your bumper cover arrived")
        // One message was added to conv-1 before the pull, so the Messages badge must move from 2
        // to 3 unread, which proves the refresh reloaded the counts.
        rule.pullToRefresh()
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Messages, 3 unread")).fetchSemanticsNodes().isNotEmpty() }

        rule.clickText("Honda CR-V")
        rule.waitForText("2018 Honda CR-V")
        rule.waitForText("Plate 6MBT915", substring = true)
        rule.onNodeWithText("No active repair").assertIsDisplayed()
        rule.onNodeWithText("2021 Toyota Camry").assertDoesNotExist()
        // No active job: no job chips, and the card does not open a tracker.
        rule.onNodeWithText("Billing").assertDoesNotExist()
        rule.onNodeWithText("Insurance").assertDoesNotExist()
        rule.onNodeWithText("2018 Honda CR-V").performClick()
        // Lets any navigation the click might have started settle before the test asserts that no
        // tracker appeared.
        rule.waitForIdle()
        rule.onNodeWithText("Repair tracker").assertDoesNotExist()
        rule.onNodeWithText("2018 Honda CR-V").assertIsDisplayed()
    }
}
