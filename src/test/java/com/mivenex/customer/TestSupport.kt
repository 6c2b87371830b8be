package com.mivenex.customer

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.rules.ActivityScenarioRule
import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import stubs.BackendStub
import stubs.StubApp

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * The app as the start launcher runs it: MainActivity on StubApp (backend, keystore and fingerprint stand-ins). Its
 * effects run on the main thread as on a device (the test default resumes them on the network's threads).
 */
@OptIn(ExperimentalTestApi::class)
fun appRule(): AppRule = createAndroidComposeRule(MainActivity::class.java, MainThread)

/** Resumes coroutines on the main thread, as a device's UI dispatcher does; delays take real time. */
object MainThread : CoroutineDispatcher() {
    private val handler = Handler(Looper.getMainLooper())
    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}

/** The backend stand-in the running app talks to. */
val backend: BackendStub get() = StubApp.backend!!

/** Waits until a node with [text] exists (network answers arrive on other threads). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
}

/** Types into the text field labelled [label]. */
fun ComposeTestRule.typeInto(label: String, text: String) {
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
}

fun ComposeTestRule.clickText(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}

/** Signs in through the login screen and waits for the dashboard's first vehicle. */
fun ComposeTestRule.signIn(username: String = "alex", password: String = "drive2026!") {
    waitForText("Sign in")
    typeInto("Username", username)
    typeInto("Password", password)
    onNodeWithText("Sign in").performClick()
    waitForText("2021 Toyota Camry")
}

/** Pulls the screen's (outermost) list down to refresh, then waits until the pull indicator is hidden again. */
fun ComposeTestRule.pullToRefresh() {
    onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
    waitUntil(5_000) {
        onAllNodes(SemanticsMatcher("pull indicator shown") { n ->
            n.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo).let { it != null && it.current > 0f }
        }).fetchSemanticsNodes().isEmpty()
    }
}
