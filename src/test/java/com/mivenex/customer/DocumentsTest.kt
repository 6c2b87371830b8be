/*
 * Exercises the documents screen for the signed-in default vehicle. It covers listing shop
 * requests and stored files, and uploading by camera or file picker, both for a request and as a
 * standalone document. It also checks that the upload target survives a rotation and that the
 * viewer handles images, PDFs and other files. The camera and picker launches are answered through
 * Robolectric's shadow of the activity. Results are checked by reading documents and requests back
 * from the backend. The PDF check draws the viewer dialog into a bitmap and counts its pages from
 * the pixels.
 */
package com.mivenex.customer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    @get:Rule val rule = appRule()

    /**
     * The exact confirmation text shown after a successful upload. Tests wait for it to appear
     * and, where a second upload follows, for it to disappear.
     */
    private val uploaded = "Document uploaded — your shop has been notified."

    private fun openCamryDocuments() {
        rule.signIn()
        rule.onNodeWithText("Documents").performScrollTo().performClick()
        rule.waitForText("Add a document")
    }

    /**
     * Scrolls the node that has a scroll-to-node action until a node with the text is composed, so
     * rows that were never on screen can be found.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    /** The request card's chip [label] (the add card above it has chips with the same labels). */
    private fun requestChip(label: String): SemanticsNodeInteraction {
        // The title's top edge, in root coordinates, is the reference point for separating the
        // request card from the add card above it.
        val titleTop = rule.onNodeWithText("Driver's license (front)").fetchSemanticsNode().boundsInRoot.top
        // Only nodes whose top lies below the title match. If the add card's chips were also below
        // the title, the matcher would find two nodes and fail on use.
        return rule.onNode(hasText(label) and SemanticsMatcher("below the request title") { it.boundsInRoot.top > titleTop })
    }

    /** Answers the activity the app just started for a result; returns that activity's intent action. */
    private fun answer(result: Intent): String? {
        val shadow = shadowOf(rule.activity)
        // Takes the next recorded start-for-result from the shadow's queue, so each call consumes
        // one launch made by the app.
        val started = shadow.nextStartedActivityForResult
        // Delivers RESULT_OK with the given intent to the launch that started it, as if the camera
        // or picker had returned.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result)
        return started.intent.action
    }

    /** Turns the device while the activity the app started for a result is open, then answers it in the new activity. */
    private fun answerAfterTurning(result: () -> Intent) {
        // The pending launch is read before recreation because its requestCode is what the new
        // activity's registry uses to route the result back.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        // Adding the land qualifier and recreating the scenario simulates a rotation while the
        // external activity is open. The app must then restore which request, type and vehicle the
        // upload was for.
        RuntimeEnvironment.setQualifiers("+land")
        rule.activityRule.scenario.recreate()
        // The result lambda runs only after recreation, so any content resolver it registers with
        // belongs to the new activity.
        rule.activity.activityResultRegistry.dispatchResult(started.requestCode, Activity.RESULT_OK, result())
    }

    /**
     * Reads the backend's documents array in stored order, so last() is the most recent upload.
     */
    private fun documents() = backend.get("documents")!!.jsonArray.map { it.jsonObject }

    @Test
    fun listsTheVehiclesRequestsAndDocuments() {
        openCamryDocuments()
        scrollTo("Needed by your shop")
        rule.waitForText("Driver's license (front)")
        rule.onNodeWithText("Needed").assertExists()
        scrollTo("Your documents")
        scrollTo("Insurance card.png")
        scrollTo("Repair estimate RO-1042.pdf")
        rule.onAllNodes(hasText("Vehicle registration")).assertCountEquals(0) // dreq-2 belongs to the CR-V
    }

    @Test
    fun uploadsForARequestByCameraAndOnOwnByPicker() {
        openCamryDocuments()
        scrollTo("Driver's license (front)")
        requestChip("Take photo").performScrollTo().performClick()
        // An 8 by 6 bitmap in the "data" extra is the form in which a capture without an output
        // uri returns its picture.
        val photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(Intent().putExtra("data", photo)))
        rule.waitForText(uploaded)
        // Waiting for the confirmation to disappear keeps it from being mistaken for the
        // confirmation of the next upload.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(uploaded)).fetchSemanticsNodes().isEmpty() }
        val forRequest = documents().last()
        // The new document's id must be stored as dreq-1's fulfilledDocumentId, which ties the
        // camera upload to the request.
        assertEquals(forRequest["id"], backend.get("documentRequests/dreq-1/fulfilledDocumentId"))
        assertEquals("RECEIVED", backend.get("documentRequests/dreq-1/status")!!.jsonPrimitive.content)
        assertEquals("Customer", forRequest["uploadedBy"]!!.jsonPrimitive.content)
        // With dreq-1 fulfilled, this vehicle has no open request left, so the empty-state text
        // shows.
        rule.waitForText("Nothing needed right now.")

        scrollTo("Document type")
        rule.onNodeWithText("Document type").performScrollTo().performClick()
        rule.onNodeWithText("Registration").performClick()
        rule.onNodeWithText("Upload").performScrollTo().performClick()
        val uri = Uri.parse("content://com.example.gallery/registration.jpg")
        // The bytes 1 to 4 are registered for the uri before the picker is answered, so the app
        // can read them when the result arrives.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        assertEquals(Intent.ACTION_GET_CONTENT, answer(Intent().setData(uri)))
        rule.waitForText(uploaded)
        val own = documents().last()
        // The total of four fixes how many records the two uploads in this test added to the
        // seeded ones.
        assertEquals(4, documents().size)
        assertEquals(listOf("REGISTRATION", "veh-1", "Customer", "AQIDBA=="), // the picked file's bytes 1,2,3,4
            listOf("docType", "vehicleId", "uploadedBy", "contentBase64").map { own[it]!!.jsonPrimitive.content })
    }

    @Test
    fun uploadsKeepTheirTargetWhenTheDeviceTurns() {
        openCamryDocuments()
        scrollTo("Driver's license (front)")
        // The Upload chip on the request card targets dreq-1, so the rotated upload has to fulfil
        // that request.
        requestChip("Upload").performScrollTo().performClick()
        answerAfterTurning {
            val uri = Uri.parse("content://com.example.gallery/license.jpg")
            shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
            Intent().setData(uri)
        }
        rule.waitForText("Nothing needed right now.")
        // The request is still fulfilled by the newest document, so the request target survived
        // recreation.
        assertEquals(documents().last()["id"], backend.get("documentRequests/dreq-1/fulfilledDocumentId"))
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(uploaded)).fetchSemanticsNodes().isEmpty() }

        rule.onNodeWithText("Document type").performScrollTo().performClick()
        rule.onNodeWithText("Registration").performClick()
        // Switches the vehicle from the Camry to the CR-V after choosing Registration. The final
        // check then proves that both the type and veh-2 survived the rotation.
        rule.onNodeWithText("2021 Toyota Camry").performScrollTo().performClick()
        rule.onNodeWithText("2018 Honda CR-V").performClick()
        rule.onNodeWithText("Take photo").performScrollTo().performClick()
        answerAfterTurning { Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)) }
        rule.waitForText(uploaded)
        assertEquals(listOf("REGISTRATION", "veh-2"), listOf("docType", "vehicleId").map { documents().last()[it]!!.jsonPrimitive.content })
    }

    /** The white runs (pages) down the middle of the open viewer, after its rendering has finished. */
    private fun viewerPages(): Int {
        // Rendering is treated as finished once no node carries progress range info.
        rule.waitUntil(10_000) { rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
        // The viewer is a dialog, so its own window's decor view is drawn instead of the
        // activity's.
        val view = ShadowDialog.getLatestDialog().window!!.decorView
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // Samples the middle column of pixels from top to bottom, marking each row white or not.
        val white = (0 until image.height).map { image.getPixel(image.width / 2, it) == Color.WHITE }
        // Counts the starts of white runs: a white row at the top or after a non-white row. For
        // example, white, white, grey, white gives 2.
        return white.indices.count { white[it] && (it == 0 || !white[it - 1]) }
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels for viewerPages to read, and h900dp
     * sets a taller screen.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "h900dp")
    fun viewsAnImageAPdfAndOtherFiles() {
        // Adds two shop documents for cust-1 on veh-1 straight into the backend's list. One is a
        // text file and one is declared as a PDF without PDF content, and both must fall back to
        // the no-preview message.
        @Suppress("UNCHECKED_CAST")
        backend.edit { root -> listOf("Shop notes.txt" to "text/plain", "Damaged scan.pdf" to "application/pdf").forEach { (name, mime) ->
            (root["documents"] as MutableList<Any?>).add(mutableMapOf("id" to "doc-$name", "customerId" to "cust-1", "name" to name,
                "docType" to "OTHER", "mime" to mime, "uploadedAt" to 1796700000000L, "uploadedBy" to "Shop",
                "scanStatus" to "CLEAN", "vehicleId" to "veh-1", "sizeBytes" to 2L, "contentBase64" to "aGk=")) } }
        openCamryDocuments()
        scrollTo("Insurance card.png")
        rule.onNodeWithText("Insurance card.png").performClick()
        // The image viewer is recognised by a node whose content description is the file's name.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Insurance card.png").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("Insurance card.png")).assertCountEquals(2) // list row + viewer title
        rule.onNodeWithContentDescription("Close").performClick()
        // No Close node left confirms that the viewer dismissed.
        rule.onAllNodesWithContentDescription("Close").assertCountEquals(0)

        scrollTo("Repair estimate RO-1042.pdf")
        rule.onNodeWithText("Repair estimate RO-1042.pdf").performClick()
        // The seeded estimate must render as two separate white pages.
        assertEquals(2, viewerPages())
        rule.onAllNodes(hasText("Repair estimate RO-1042.pdf")).assertCountEquals(2)
        rule.onNodeWithText("Preview isn't available for this file type.").assertDoesNotExist()
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onAllNodesWithContentDescription("Close").assertCountEquals(0)

        scrollTo("Shop notes.txt")
        rule.onNodeWithText("Shop notes.txt").performClick()
        rule.waitForText("Preview isn't available for this file type.")
        rule.onNodeWithContentDescription("Close").performClick()

        scrollTo("Damaged scan.pdf") // not a PDF inside: the engine refuses it
        rule.onNodeWithText("Damaged scan.pdf").performClick()
        rule.waitForText("Preview isn't available for this file type.")
    }
}
