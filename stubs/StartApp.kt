// The start launcher: Robolectric hosts MainActivity against the stand-ins (see StubApp) and writes what
// the first screen shows to target/start/first-screen.txt and target/start/first-screen.png.
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.mivenex.customer.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        Thread.sleep(1500)
        rule.waitForIdle()
        val out = File("target/start").apply { mkdirs() }
        val texts = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }
                .flatten()
                .flatMap { n ->
                    (n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                        n.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty() +
                        n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
                }
                .filter { it.isNotBlank() }
                .toList()
        }
        File(out, "first-screen.txt").writeText(texts.joinToString("\n") + "\n")
        runCatching {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(android.graphics.Canvas(bitmap))
            File(out, "first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.onFailure { println("No PNG: $it") }
        println("First screen:\n" + texts.joinToString("\n") + "\n(written to ${out.absolutePath})")
    }
}
