/*
 * Covers the ways into the app through the login screen: the default password sign-in, a second
 * user whose sign-in adds a verification-code step, fingerprint unlock after signing out, and the
 * error texts for wrong passwords and too many attempts.
 */
package com.mivenex.customer

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val rule = appRule()

    @Test
    fun passwordSignInReachesTheDashboard() {
        rule.signIn()
        // Substring match, since the plate is part of a longer text on the dashboard.
        rule.waitForText("Plate 7KXR204", substring = true)
    }

    @Test
    fun mfaCodeStepSignsIn() {
        rule.waitForText("Sign in")
        rule.typeInto("Username", "morgan")
        rule.typeInto("Password", "secure2026!")
        rule.onNodeWithText("Sign in").performClick()
        // For this user the login asks for a code before the dashboard, and the prompt shows only
        // the phone number's last digits.
        rule.waitForText("Enter the verification code sent to ***-***-0142.")
        rule.typeInto("Verification code", "123456")
        rule.clickText("Verify")
        rule.waitForText("2022 Ford F-150")
    }

    @Test
    fun fingerprintUnlocksAfterAPasswordSignIn() {
        rule.signIn()
        // Signing out after a password sign-in leaves fingerprint unlock on offer on the login
        // screen.
        rule.onNodeWithContentDescription("Sign out").performClick()
        rule.waitForText("Unlock with fingerprint")
        rule.onNodeWithText("Unlock with fingerprint").performScrollTo().performClick()
        rule.waitForText("2021 Toyota Camry")
    }

    /** 401 maps to the invalid-credentials text; the backend's 429 after 5 misses maps to the rate-limit text. */
    @Test
    fun loginErrorsAreMappedToFriendlyTexts() {
        rule.waitForText("Sign in")
        rule.typeInto("Username", "alex")
        rule.typeInto("Password", "wrong-pass")
        // The error text pushes the button below the small test screen: scroll to it before each try.
        repeat(5) {
            // Each of the five wrong tries gives the invalid-credentials text. The sixth press
            // below is the one answered with the rate-limit text.
            rule.onNodeWithText("Sign in").performScrollTo().performClick()
            rule.waitForText("Invalid username or password.")
        }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitForText("Too many attempts. Please wait a moment and try again.")
    }
}
