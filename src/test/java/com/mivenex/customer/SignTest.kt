/*
 * Signs job documents. openAndFillRepairAuthorization opens the Sign screen, checks the pending
 * and completed lists, opens the Repair Authorization and fills its required fields. Each test
 * then picks Type or Draw. consentAndSubmit ticks the consent, submits, and returns the signature
 * the backend stored for sig-1, which the test checks by kind.
 */
package com.mivenex.customer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignTest {
    @get:Rule val rule = appRule()

    /** Signs in, checks the list, opens sig-1 and fills its fields (printed name, initials, checkbox). */
    private fun openAndFillRepairAuthorization() {
        rule.signIn()
        rule.onNodeWithText("Sign").performScrollTo().performClick()
        rule.waitForText("Waiting for you")
        rule.onNodeWithText("Signatures").assertExists()
        rule.waitForText("Vehicle Drop-off Agreement")
        rule.waitForText("Completed")
        rule.onNodeWithText("Repair Authorization RO-1042").performClick()
        rule.waitForText("Printed name *")
        rule.typeInto("Printed name *", "Alex Rivera")
        rule.typeInto("Initials *", "AR")
        // Toggleables are taken by index in tree order: 0 is this form's checkbox and 1, used in
        // consentAndSubmit, is the e-sign consent. A new toggle placed before them would shift
        // both.
        rule.onAllNodes(isToggleable())[0].performScrollTo().performClick()
    }

    /** Ticks the e-sign consent, submits and returns the backend's stored signature. */
    private fun consentAndSubmit(): JsonObject {
        rule.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        rule.onNodeWithText("Submit signature").performScrollTo().performClick()
        rule.waitForText("Signed successfully")
        // The request's status on the backend must be COMPLETED once the success text shows.
        assertEquals("COMPLETED", backend.get("signatureRequests/sig-1/status")!!.jsonPrimitive.content)
        return backend.get("signatureRequests/sig-1/submission/signature")!!.jsonObject
    }

    @Test
    fun signsARequestWithATypedName() {
        openAndFillRepairAuthorization()
        rule.onNodeWithText("Type").performScrollTo().performClick()
        // Typed signatures are checked below by kind TYPED and by the exact name typed here.
        rule.typeInto("Signature", "Alex J. Rivera")
        val sig = consentAndSubmit()
        assertEquals("TYPED", sig["kind"]!!.jsonPrimitive.content)
        assertEquals("Alex J. Rivera", sig["typedName"]!!.jsonPrimitive.content)
    }

    @Test
    fun signsARequestWithADrawnSignature() {
        openAndFillRepairAuthorization()
        rule.onNodeWithText("Draw").performScrollTo().performClick()
        rule.onNodeWithContentDescription("Signature drawing area").performScrollTo().performTouchInput {
            down(Offset(20f, 60f))
            // Twenty moves of 8 px across, alternating 6 px down and up. Starting from (20, 60),
            // the stroke zigzags to (180, 60).
            repeat(20) { moveBy(Offset(8f, if (it % 2 == 0) 6f else -6f)) }
            up()
        }
        val sig = consentAndSubmit()
        assertEquals("DRAWN", sig["kind"]!!.jsonPrimitive.content)
        // Only checks that image data was sent, not what it shows.
        assertTrue(sig["imageBase64"]!!.jsonPrimitive.content.isNotEmpty())
    }
}
