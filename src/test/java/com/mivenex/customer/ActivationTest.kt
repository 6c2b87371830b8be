/*
 * Drives the two-step account activation flow through the UI. openActivation opens the code form,
 * and each test fills in the contact and the code, then presses Verify code. fillStep2 then enters
 * the login details and ticks the toggles before Create account is pressed. The happy path then
 * checks the backend for a used invite and a new account. The second test walks the input rules
 * and the error texts shown for codes that fail to verify.
 */
package com.mivenex.customer

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    @get:Rule val rule = appRule()

    /**
     * Matches a node that accepts text input and shows the label. The whole content is replaced,
     * so calling it again on the same field overwrites instead of appending.
     */
    private fun set(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    private fun openActivation() {
        rule.waitForText("Have an activation code?")
        rule.onNodeWithText("Have an activation code?").performScrollTo().performClick()
        // Waiting for the Verify code button confirms the form has opened before any field is
        // filled.
        rule.waitForText("Verify code")
    }

    private fun fillStep2(password: String) {
        set("Username", "jamie")
        set("Password", password)
        // Ticks the first three toggleable nodes in screen order, scrolling each into view first
        // because they can sit below the visible area.
        for (i in 0 until 3) rule.onAllNodes(isToggleable())[i].performScrollTo().performClick()
    }

    @Test
    fun inviteCodeActivatesAnAccount() {
        openActivation()
        set("Email or phone", "jamie@example.com")
        set("Activation code", "WELCOME8")
        rule.onNodeWithText("Verify code").performScrollTo().performClick()
        rule.waitForText("Step 2 of 2", substring = true)
        fillStep2("jamie-2026!")
        rule.onNodeWithText("Create account").performScrollTo().performClick()
        rule.waitForText("2019 Subaru Outback")
        // The backend stores the used flag as a JSON primitive, so its content is compared as the
        // string "true".
        assertEquals("true", backend.get("invites/WELCOME8/used")?.jsonPrimitive?.content)
        assertNotNull(backend.get("accounts/jamie"))
    }

    @Test
    fun activationInputRulesAndErrorCodes() {
        openActivation()
        val verify = rule.onNodeWithText("Verify code")
        set("Email or phone", "jamie@example.com")
        set("Activation code", "WELC1")
        // A five-character code leaves Verify code disabled.
        verify.assertIsNotEnabled()
        set("Activation code", "WELCOME8X")
        // A nine-character code is rejected as well, while the eight-character codes used
        // elsewhere are accepted.
        verify.assertIsNotEnabled()

        set("Activation code", "OLDCODE1")
        verify.performScrollTo().performClick()
        rule.waitForText("This activation code has expired. Ask the shop to send a new invite.")

        set("Email or phone", "someone@example.com")
        set("Activation code", "WELCOME8")
        verify.performClick()
        rule.waitForText("That code and contact combination isn't valid. Check both and try again.")

        set("Email or phone", "  ")
        // A contact made only of spaces disables the button even though a code is filled in.
        verify.assertIsNotEnabled()
        set("Email or phone", "jamie@example.com")
        set("Activation code", "welcome8")
        // The lowercase code is accepted, and the greeting below shows that step 2 was reached.
        verify.assertIsEnabled().performClick()
        rule.waitForText("Welcome, Jamie! Create your login.")

        fillStep2("short12")
        // With the seven-character "short12", Create account stays disabled even with every toggle
        // ticked, while "jamie-2026!" passes in the first test.
        rule.onNodeWithText("Create account").performScrollTo().assertIsNotEnabled()
    }
}
