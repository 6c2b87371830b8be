// Stands in for the device's PDF engine (android.graphics.pdf.PdfRenderer), which has none under Robolectric: a
// plain stand-in, not a renderer. Like the engine it refuses a file that is not a PDF. It reads the page count from
// the page objects of the PDF file it is handed and each page's size from its MediaBox (a letter page without one);
// render leaves the bitmap as the app prepared it.
// Registered for every run in src/test/resources/robolectric.properties.
package stubs

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

object PdfEngineStub {
    private val letter = 612 to 792

    @Implements(PdfRenderer::class)
    class Renderer {
        @RealObject lateinit var real: PdfRenderer

        /** Width and height in points of each page, in file order. */
        var sizes: List<Pair<Int, Int>> = emptyList()

        @Implementation
        fun __constructor__(input: ParcelFileDescriptor) {
            // Not closed: that would close the app's descriptor.
            val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
            if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
            val number = "(-?[\\d.]+)"
            sizes = Regex("obj\\s*<<(.*?)endobj", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.groupValues[1] }
                .filter { Regex("/Type\\s*/Page\\b").containsMatchIn(it) }
                .map { page ->
                    Regex("/MediaBox\\s*\\[\\s*$number\\s+$number\\s+$number\\s+$number\\s*]").find(page)?.groupValues
                        ?.let { (_, x0, y0, x1, y1) -> (x1.toDouble() - x0.toDouble()).toInt() to (y1.toDouble() - y0.toDouble()).toInt() }
                        ?: letter
                }
                .toList()
        }

        @Implementation
        fun getPageCount(): Int = sizes.size

        @Implementation
        fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, real),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        )

        @Implementation
        fun close() {}
    }

    @Implements(PdfRenderer.Page::class)
    class Page {
        private var size = letter

        @Implementation
        fun __constructor__(renderer: PdfRenderer, index: Int) {
            size = Shadow.extract<Renderer>(renderer).sizes[index]
        }

        @Implementation
        fun getWidth(): Int = size.first

        @Implementation
        fun getHeight(): Int = size.second

        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

        @Implementation
        fun close() {}
    }
}
