/*
 * Drives the customer app's job screens through Compose UI on Robolectric. Every test signs in
 * first, then opens the tracker from the dashboard's vehicle card or a quick-link chip. Fixtures
 * are changed through backend.edit, mostly on job-1 via job1. Edits made before a screen opens
 * show on its first load, while edits made after it has loaded appear only after pullToRefresh or
 * Retry. scrollTo both brings a row into view and asserts that it exists, since the scroll fails
 * when no node matches. Waits poll the semantics tree with a timeout because backend answers
 * arrive asynchronously.
 */
package com.mivenex.customer

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JobScreensTest {
    @get:Rule val rule = appRule()

    /**
     * Finds job-1 in the backend's raw data so a test can change it in place. The casts are
     * unchecked, so a fixture of another shape fails only when its entries are used, and first
     * throws NoSuchElementException when no job has that id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun job1(root: MutableMap<String, Any?>) =
        (root["jobs"] as List<MutableMap<String, Any?>>).first { it["id"] == "job-1" }

    /** Taps a quick-link chip of the vehicle card (the chip row scrolls sideways). */
    private fun openChip(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()

    /** Scrolls the screen's list until a node with [text] is composed and shown. */
    private fun scrollTo(text: String, substring: Boolean = false) {
        // onNode needs exactly one node with a scroll action in the tree, so this fails on a
        // screen that shows two scrollable containers. With substring false, the text must equal a
        // node's text whole.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring))
    }

    /**
     * Opens job-1's tracker by tapping the vehicle title on the dashboard, and takes "Estimated
     * completion" as the sign that the tracker has loaded.
     */
    private fun openTracker() {
        rule.onNodeWithText("2021 Toyota Camry").performClick()
        rule.waitForText("Estimated completion")
    }

    @Test
    fun trackerShowsStagesDelayNextActionAndRateCard() {
        rule.signIn()
        @Suppress("UNCHECKED_CAST")
        backend.edit {
            // Set before the tracker opens, so that its first load already sees a completed job,
            // the state in which the rate card tapped at the end is looked for.
            job1(it)["status"] = "COMPLETED"
            // Two stages of one name: Check-in (Luis) and Teardown (Marco).
            (job1(it)["stages"] as List<MutableMap<String, Any?>>)[0]["name"] = "Teardown"
        }
        openTracker()
        rule.waitForText("RO 1042")
        rule.waitForText("Repair delayed")
        rule.waitForText("Waiting on back-ordered rear bumper cover")
        scrollTo("What happens next")
        rule.waitForText("We'll text you as soon as the bumper cover arrives.")
        // Each stage name is scrolled to in turn, so a stage that is missing fails the test here,
        // because the scroll finds no node.
        listOf("Teardown", "Body Repair", "Paint & Refinish", "Reassembly", "Quality Check & Detail").forEach(::scrollTo)
        rule.waitForText("In progress since", substring = true)
        // Tapping one of them opens only that one.
        scrollTo("Teardown")
        // Index 0 is the first Teardown in tree order. The next two lines show that it is the
        // renamed stage worked by Luis and that Marco's row stays closed.
        rule.onAllNodesWithText("Teardown")[0].performClick()
        rule.waitForText("Working on it: Luis · Service Advisor")
        rule.onNodeWithText("Working on it: Marco · Body Technician").assertDoesNotExist()
        // A second tap on the same row closes it again. The wait below passes once Luis's line has
        // left the tree and fails after 5 seconds otherwise.
        rule.onAllNodesWithText("Teardown")[0].performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Working on it: Luis · Service Advisor").fetchSemanticsNodes().isEmpty() }
        scrollTo("Rate your repair ⭐")
        rule.clickText("Rate your repair ⭐")
        rule.waitForText("How did we do?")
        // Exact match without the star, so it matches a node whose text is exactly this rather
        // than the card's starred label.
        rule.waitForText("Rate your repair")
    }

    @Test
    fun photosShowThumbnailsVideoAndFullScreenViewer() {
        rule.signIn()
        openTracker()
        // The gallery is entered through the button described as Repair photos, and the check-in
        // photo's caption marks that it has loaded.
        rule.onNodeWithContentDescription("Repair photos").performClick()
        rule.waitForText("Rear impact damage at check-in")
        // A photo opens in the viewer and starts nothing.
        rule.onAllNodesWithContentDescription("Repair photo")[0].performClick()
        // The viewer is recognised by its Close button appearing.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isNotEmpty() }
        // The caption is now in the tree twice, the grid's copy and the open viewer's.
        rule.onAllNodesWithText("Rear impact damage at check-in").assertCountEquals(2)
        // nextStartedActivity is null when no activity was started, so opening a photo launched no
        // intent.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty() }
        // Scrolls the gallery to the video's play mark so the thumbnail described as Repair video
        // is composed before the tap.
        rule.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Play video"))
        rule.onNodeWithContentDescription("Repair video").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("Walk-around video of the repair").assertCountEquals(2)
        // The viewer's play mark hands the video to the device's player; the grid's mark is no button.
        rule.onAllNodesWithContentDescription("Play video")[1].performClick()
        // nextStartedActivity removes the intent it returns from Robolectric's record, so each
        // started activity can be read only once.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://media.northgate-collision.example/jobs/job-1/vid-1.mp4", started.dataString)
        // type is null when the intent carries no MIME type, which fails here with a
        // NullPointerException. Only the video/ prefix is checked.
        assertTrue(started.type!!.startsWith("video/"))
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun shopWallListsStageEvents() {
        rule.signIn()
        openChip("Shop Wall")
        rule.waitForText("Body Repair")
        rule.waitForText("Teardown")
        // At least two wall events must name Marco, and more are allowed.
        assertTrue(rule.onAllNodesWithText("by Marco", substring = true).fetchSemanticsNodes().size >= 2)
        rule.waitForText("Started")
        rule.waitForText("Done")
        scrollTo("Check-in & Inspection")
        rule.waitForText("by Luis", substring = true)
        // Inserts a Paint & Refinish start event by Kim at the head of job-1's wall after the
        // screen has loaded, so it can only appear once the wall is fetched again.
        backend.edit { (job1(it)["wall"] as MutableList<Any?>).add(0, mutableMapOf("id" to "w-9", "phaseId" to "ph-paint",
            "type" to "PHASE_STARTED", "stageName" to "Paint & Refinish", "stageOrder" to 4L, "at" to 1796900000000L, "by" to "Kim")) }
        // Brings the list back to its start, where a downward swipe pulls to refresh instead of
        // scrolling the list up.
        scrollTo("Body Repair")
        rule.pullToRefresh()
        rule.waitForText("by Kim", substring = true)
    }

    @Test
    fun partsShowSummaryNamesAndStatusPills() {
        rule.signIn()
        openChip("Parts")
        // Installed parts count as received.
        rule.waitForText("4 parts · 2 received")
        // The summary counts Received and Installed pills. Of these four parts, that is the
        // quarter panel and the retainer clips, giving 2 of 4, while Backordered and Ordered are
        // not counted.
        listOf("Rear bumper cover" to "Backordered", "Left rear quarter panel" to "Received",
            "Left tail lamp assembly" to "Ordered", "Bumper retainer clips" to "Installed").forEach { (name, pill) ->
            scrollTo(name)
            scrollTo(pill)
        }
        // Substring match, since "Qty 6" is only part of a node's text.
        rule.waitForText("Qty 6", substring = true)
        // Marks the first part in job-1's data as received after the screen has loaded. It must be
        // one not yet counted, since the summary is then expected to move from 2 to 3 received.
        backend.edit { (job1(it)["parts"] as List<MutableMap<String, Any?>>)[0].putAll(mapOf("status" to "RECEIVED", "receivedAt" to 1797000000000L)) }
        // The summary sits at the list's start, and scrolling to it leaves the list where the
        // swipe in pullToRefresh refreshes.
        scrollTo("4 parts · 2 received")
        rule.pullToRefresh()
        rule.waitForText("4 parts · 3 received")
    }

    @Test
    fun billingShowsTotalsLinesAndPayments() {
        rule.signIn()
        openChip("Billing")
        rule.waitForText("Repair total")
        // These texts are only checked to exist, not which label each amount sits beside. The
        // amounts do agree that $2,685.96 − $2,185.96 = $500.00.
        listOf("$2,685.96", "$2,185.96", "$500.00", "$300.00", "Insurance pays", "Deductible", "You owe").forEach { rule.waitForText(it) }
        // Line items, payments and the Parts status link lie further down, and scrollTo fails on
        // the first one that is missing.
        listOf("Rear bumper cover", "Body labor", "Refinish labor", "Paint & materials", "Four-wheel alignment",
            "Credit card", "Check — Lakeshore Mutual Insurance", "$1,000.00", "Parts status").forEach(::scrollTo)
    }

    @Test
    fun insuranceShowsClaimAndEvents() {
        rule.signIn()
        openChip("Insurance")
        rule.waitForText("Claim #LM-2026-118834")
        rule.waitForText("Lakeshore Mutual Insurance")
        listOf("Claim filed", "Adjuster inspection", "Supplement approval", "Action required", "Final insurer payment")
            .forEach(::scrollTo)
        // Exactly one event carries the Action required mark, so a second flagged event fails
        // here.
        rule.onAllNodesWithText("Action required").assertCountEquals(1)
    }

    @Test
    fun ratingACompletedJobStoresScoreAndFeedback() {
        rule.signIn()
        // Set before the tracker opens so the rate card is offered on its first load.
        backend.edit { job1(it)["status"] = "COMPLETED" }
        openTracker()
        rule.clickText("Rate your repair ⭐")
        rule.waitForText("How did we do?")
        // Takes the first node described as 5 stars.
        rule.onAllNodesWithContentDescription("5 stars")[0].performClick()
        // The feedback field is found by its set-text action together with its label text, then
        // scrolled into view before typing.
        rule.onNode(hasSetTextAction() and hasText("Tell us more (optional)")).performScrollTo().performTextInput("Great work")
        rule.onNodeWithText("Submit rating").performScrollTo().performClick()
        rule.waitForText("Thanks for your feedback")
        // Reads back what the app sent: the rating stored under job-1, with score as an integer
        // and feedback as a string. The !! fails the test if the path holds nothing.
        val rating = backend.get("jobs/job-1/rating/rating")!!.jsonObject
        assertEquals(5, rating["score"]!!.jsonPrimitive.int)
        assertEquals("Great work", rating["feedback"]!!.jsonPrimitive.content)
    }

    @Test
    fun jobScreenErrorOffersRetry() {
        rule.signIn()
        // The job stops belonging to alex: every job endpoint answers 404 "No such job".
        backend.edit { job1(it)["customerId"] = "cust-9" }
        // Insurance is opened after the edit, so its first load already gets the 404 and shows the
        // error text in place of the claim.
        openChip("Insurance")
        rule.waitForText("No such job")
        rule.onNodeWithText("Claim #LM-2026-118834").assertDoesNotExist()
        // Gives the job back to cust-1. The screen changes only when Retry fetches again.
        backend.edit { job1(it)["customerId"] = "cust-1" }
        rule.clickText("Retry")
        rule.waitForText("Claim #LM-2026-118834")
        rule.onNodeWithText("No such job").assertDoesNotExist()
    }
}
