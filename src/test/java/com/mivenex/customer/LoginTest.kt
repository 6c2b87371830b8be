package com.mivenex.customer

import androidx.compose.ui.test.hasText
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
        rule.waitForText("Plate 7KXR204", substring = true)
    }

    @Test
    fun mfaCodeStepSignsIn() {
        rule.waitForText("Sign in")
        rule.typeInto("Username", "morgan")
        rule.typeInto("Password", "secure2026!")
        rule.onNodeWithText("Sign in").performClick()
        rule.waitForText("Enter the verification code sent to ***-***-0142.")
        rule.typeInto("Verification code", "123456")
        rule.clickText("Verify")
        rule.waitForText("2022 Ford F-150")
    }

    @Test
    fun fingerprintUnlocksAfterAPasswordSignIn() {
        rule.signIn()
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
        val invalid = hasText("Invalid username or password.")
        val tooMany = hasText("Too many attempts. Please wait a moment and try again.")
        rule.clickText("Sign in")
        rule.waitUntil(10_000) { rule.onAllNodes(invalid).fetchSemanticsNodes().isNotEmpty() }
        // The backend refuses the sixth wrong try in a minute; keep trying until it does.
        for (attempt in 2..12) {
            rule.clickText("Sign in")
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Sign in")).fetchSemanticsNodes().isNotEmpty() }
            if (rule.onAllNodes(tooMany).fetchSemanticsNodes().isNotEmpty()) break
        }
        rule.waitForText("Too many attempts. Please wait a moment and try again.")
    }
}
