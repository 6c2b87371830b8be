/*
 * Checks a message thread end to end: the unread badge on the dashboard, the thread's row, the
 * shop's messages, and sending a reply. It then verifies that the reply is stored with sender
 * CUSTOMER and that the unread mark is gone on return. All waits allow 10 seconds for backend
 * answers.
 */
package com.mivenex.customer

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule val rule = appRule()

    private val subject = "RO-1042 - 2021 Toyota Camry"
    /**
     * Counts rows whose merged text holds the subject, and, with withUnread, also the unread count
     * 2. Both matchers apply to one node, so the badge must be merged into the row.
     */
    private fun rows(withUnread: Boolean) = rule.onAllNodes(
        if (withUnread) hasText(subject) and hasText("2") else hasText(subject),
    ).fetchSemanticsNodes().size

    @Test
    fun threadShowsShopMessagesAndASentReplyClearsUnread() {
        rule.signIn()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Messages, 2 unread").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Messages, 2 unread").performClick()
        // Exactly one row for the thread, and it carries the unread count.
        rule.waitUntil(10_000) { rows(withUnread = true) == 1 }
        rule.onNodeWithText(subject).performClick()
        rule.waitForText("The rear bumper cover is back-ordered, so we now expect Dec 23.")
        rule.onNodeWithText("Conversation").assertExists()

        val reply = "Thanks, see you on the 23rd."
        rule.typeInto("Message the shop…", reply)
        rule.onNodeWithContentDescription("Send").performClick()
        // The reply must show as a node without a set-text action, that is, as a sent message
        // rather than text still sitting in the input field.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(reply) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // Reads the thread's stored messages from the backend. Exactly one must have the reply's
        // body, and it must come from the customer.
        val sent = backend.get("conversations/conv-1/messages")!!.jsonArray.map { it.jsonObject }
            .filter { it["body"]?.jsonPrimitive?.content == reply }
        assertTrue(sent.size == 1 && sent[0]["sender"]?.jsonPrimitive?.content == "CUSTOMER")

        rule.onNodeWithContentDescription("Back").performClick()
        // Back on the list, the row is still there once but no longer with the count 2.
        rule.waitUntil(10_000) { rows(withUnread = false) == 1 && rows(withUnread = true) == 0 }
    }
}
