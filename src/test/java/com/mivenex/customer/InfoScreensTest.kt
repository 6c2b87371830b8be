/*
 * Signs in and checks the information screens reached from the dashboard. These are the
 * notifications list with mark-all-read, the earnings view of a personal account, and the fleet
 * view after the account is switched to corporate in the backend. The last test covers the about
 * page with the shop's contacts and team. Off-screen rows are reached by scrolling the screen's
 * scrollable container until they are composed.
 */
package com.mivenex.customer

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import kotlinx.serialization.json.JsonNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @get:Rule val rule = appRule()

    /**
     * Searches the unmerged tree so each dot is its own node, instead of being folded into its
     * row's merged semantics.
     */
    private fun unreadDots() =
        rule.onAllNodes(hasContentDescription("Unread notification"), useUnmergedTree = true).fetchSemanticsNodes().size

    private fun scrollTo(text: String) {
        // Relies on a single node with a scroll action; a screen with two scrollable containers
        // would make onNode fail.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
    }

    @Test
    fun notificationsListAndMarkAllRead() {
        rule.signIn()
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Notifications, 2 unread")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Notifications, 2 unread").performClick()
        rule.waitForText("New photos available")
        rule.waitForText("Repair delayed")
        scrollTo("Vehicle checked in")
        // Two dots match the badge's count of 2 unread.
        rule.waitUntil(5_000) { unreadDots() == 2 }

        rule.clickText("Mark all read")
        rule.waitUntil(10_000) { unreadDots() == 0 }
        rule.waitForText("New photos available")
        // Marking all read must leave a non-null readAt on both unread notifications in the
        // backend.
        listOf("ntf-1", "ntf-2").forEach { assertNotEquals(JsonNull, backend.get("notifications/$it/readAt")) }
    }

    @Test
    fun analyticsShowsEarningsCountsAndDropOffs() {
        rule.signIn()
        rule.clickText("View earnings →")
        rule.waitForText("My earnings")
        rule.waitForText("My drop-offs")
        listOf("Cars dropped", "In repair", "Completed", "Total owed to you", "$300.00").forEach { rule.waitForText(it) }
        // One car dropped, one in repair, none completed.
        rule.onAllNodesWithText("1").assertCountEquals(2)
        rule.onAllNodesWithText("0").assertCountEquals(1)
        listOf("All drop-offs", "2021 Toyota Camry", "In progress", "$2,685.96").forEach(::scrollTo)
        rule.waitForText("Plate 7KXR204", substring = true)
    }

    @Test
    fun analyticsShowsFleetValueForCorporateAccount() {
        @Suppress("UNCHECKED_CAST")
        backend.edit { (it["accounts"] as List<MutableMap<String, Any?>>).first { a -> a["id"] == "acc-1" }["accountType"] = "CORPORATE" }
        rule.signIn()
        rule.clickText("View fleet →")
        rule.waitForText("My fleet")
        rule.waitForText("Fleet value")
        rule.waitForText("Total repair value across your fleet")
        // The fleet value (the seed job's repair total) and the row's bare revenue; no amount owed.
        rule.onAllNodesWithText("$2,685.96").assertCountEquals(2)
        // A corporate account shows no amount owed, neither the label nor the $300.00 figure seen
        // in the personal view.
        listOf("Total owed to you", "$300.00").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    @Test
    fun aboutShowsShopAndTeam() {
        rule.signIn()
        rule.onNodeWithContentDescription("About your shop").performClick()
        rule.waitForText("Northgate Collision & Repair")
        listOf("Call us", "Email us", "Website").forEach { rule.waitForText(it) }
        listOf("Meet the team", "Managers", "Dana Whitfield", "Luis Romero", "Supervisors", "Priya Nair").forEach(::scrollTo)
        // After scrolling through the team, exactly one node reads Shop Supervisor.
        assertEquals(1, rule.onAllNodesWithText("Shop Supervisor").fetchSemanticsNodes().size)
    }
}
