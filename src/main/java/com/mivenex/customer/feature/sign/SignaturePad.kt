/*
 * Captures a handwritten signature as lists of touch points and turns them into a base64 PNG.
 * SignaturePadCanvas reports drag start and move positions and its own pixel size to the caller,
 * then redraws whatever stroke lists the caller passes back, so the caller owns the stroke state.
 * SignatureModeToggle switches between draw and type modes through two pills.
 * renderSignaturePngBase64 replays the same stroke lists onto an offscreen bitmap, so the strokes
 * and the size passed to it should come from the same pad for the ink to land where it was drawn.
 */
package com.mivenex.customer.feature.sign

import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.Path as AndroidPath
import android.util.Base64
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.glassShape
import com.mivenex.customer.ui.theme.pillShape
import java.io.ByteArrayOutputStream

/** Ink color: off-white ink on the dark glass pad. */
val SignatureInk = Color(0xFFF8FAFC)
/**
 * Used both as the on-screen stroke width and, halved, as the radius of single-point dots; the
 * renderer takes its width in pixels, so callers convert this with their own density.
 */
val SignatureStrokeWidth = 4.dp
const val MIN_SIGNATURE_STROKE_POINTS = 8

/** The capture canvas: dark glass surface, faint signature line, drawn ink strokes. */
@Composable
fun SignaturePadCanvas(
    strokes: List<List<Offset>>,
    onStrokeStart: (Offset) -> Unit,
    onStrokeMove: (Offset) -> Unit,
    onSizeChanged: (IntSize) -> Unit,
    modifier: Modifier = Modifier
) {
    val padDesc = Str.t("sign_pad_cd")
    // The gesture block below starts once, so it reads the latest callbacks through these.
    val currentOnStrokeStart by rememberUpdatedState(onStrokeStart)
    val currentOnStrokeMove by rememberUpdatedState(onStrokeMove)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(200.dp)
            .clip(glassShape)
            .background(Color.White.copy(alpha = 0.06f))
            .border(1.dp, SpColors.glassBorder, glassShape)
            .onSizeChanged(onSizeChanged)
            .pointerInput(Unit) {
                // onDragStart fires only once the pointer moves past touch slop, so a plain tap
                // starts no stroke; consuming each change keeps parents from also treating the
                // drag as a scroll.
                detectDragGestures(
                    onDragStart = { currentOnStrokeStart(it) },
                    onDrag = { change, _ ->
                        change.consume()
                        currentOnStrokeMove(change.position)
                    }
                )
            }
            .semantics { contentDescription = padDesc },
        contentAlignment = Alignment.Center
    ) {
        Canvas(Modifier.matchParentSize()) {
            // "X ______" signature line near the bottom of the pad.
            val lineY = size.height - 40.dp.toPx()
            drawLine(
                color = Color.White.copy(alpha = 0.18f),
                start = Offset(24.dp.toPx(), lineY),
                end = Offset(size.width - 24.dp.toPx(), lineY),
                strokeWidth = 1.dp.toPx()
            )
            // Round caps and joins smooth the corners where the straight segments between samples
            // meet.
            val stroke = Stroke(
                width = SignatureStrokeWidth.toPx(),
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
            strokes.forEach { pts ->
                if (pts.isEmpty()) return@forEach
                // A path holding only a moveTo would leave no visible ink, so a one-point stroke
                // is drawn as a dot as wide as the stroke.
                if (pts.size == 1) {
                    drawCircle(SignatureInk, radius = SignatureStrokeWidth.toPx() / 2f, center = pts.first())
                } else {
                    val path = Path()
                    path.moveTo(pts.first().x, pts.first().y)
                    // Points are joined by straight segments with no smoothing, so curve quality
                    // depends on how often move events arrive.
                    for (i in 1 until pts.size) path.lineTo(pts[i].x, pts[i].y)
                    drawPath(path, SignatureInk, style = stroke)
                }
            }
        }
        // The hint hides as soon as the list is non-empty, even if every stroke in it is empty and
        // nothing is drawn.
        if (strokes.isEmpty()) {
            Text(
                Str.t("sign_here"),
                color = SpColors.slateDim,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 1.sp
            )
        }
    }
}

/**
 * Pill toggle between the two signature modes.
 */
@Composable
fun SignatureModeToggle(
    mode: SignatureMode,
    onModeChange: (SignatureMode) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    Row(
        modifier = modifier
            .clip(pillShape)
            .background(SpColors.glassFill)
            .border(1.dp, SpColors.glassBorder, pillShape)
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both pills share one enabled flag, and the selected pill stays clickable, so tapping it
        // calls onModeChange with the mode already set.
        SignatureModePill(
            text = Str.t("sign_mode_draw"),
            selected = mode == SignatureMode.DRAW,
            enabled = enabled,
            onClick = { onModeChange(SignatureMode.DRAW) }
        )
        SignatureModePill(
            text = Str.t("sign_mode_type"),
            selected = mode == SignatureMode.TYPE,
            enabled = enabled,
            onClick = { onModeChange(SignatureMode.TYPE) }
        )
    }
}

@Composable
private fun SignatureModePill(
    text: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The selected state goes into the description so screen readers announce which mode is
    // active.
    val desc = if (selected) Str.t("sign_mode_cd_selected", text) else Str.t("sign_mode_cd", text)
    Text(
        text = text,
        modifier = Modifier
            .clip(pillShape)
            .background(if (selected) SpColors.blue.copy(alpha = 0.22f) else Color.Transparent)
            .then(
                if (selected) Modifier.border(1.dp, SpColors.blue.copy(alpha = 0.45f), pillShape)
                else Modifier
            )
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 7.dp)
            .semantics { contentDescription = desc },
        color = if (selected) Color.White else SpColors.slate,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.3.sp
    )
}

/**
 * Renders the drawn strokes to a PNG (off-white ink on transparent) and returns
 * it as base64, or null when the size is not positive or there are no strokes.
 */
fun renderSignaturePngBase64(
    strokes: List<List<Offset>>,
    widthPx: Int,
    heightPx: Int,
    strokeWidthPx: Float
): String? {
    // Bitmap.createBitmap throws on a zero or negative dimension, so these sizes return null
    // first.
    if (widthPx <= 0 || heightPx <= 0) return null
    // Dropping empty strokes here lets points.first() below run without a check.
    val nonEmpty = strokes.filter { it.isNotEmpty() }
    if (nonEmpty.isEmpty()) return null

    val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
    val canvas = AndroidCanvas(bitmap)

    val paint = Paint().apply {
        isAntiAlias = true
        // Same off-white as SignatureInk; the new bitmap starts fully transparent, so only the ink
        // is opaque.
        color = AndroidColor.argb(255, 248, 250, 252)
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    nonEmpty.forEach { points ->
        val path = AndroidPath().apply {
            moveTo(points.first().x, points.first().y)
            if (points.size == 1) {
                // A 0.1px segment gives the path something to stroke, and the round cap turns it
                // into a dot about strokeWidthPx wide, matching the circle drawn on screen.
                lineTo(points.first().x + 0.1f, points.first().y)
            } else {
                for (i in 1 until points.size) lineTo(points[i].x, points[i].y)
            }
        }
        canvas.drawPath(path, paint)
    }

    val out = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 has no effect on the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    // The bytes are already in the stream, so the bitmap's pixel memory is released here and the
    // bitmap must not be used after this.
    bitmap.recycle()
    // NO_WRAP keeps the base64 text on one line with no inserted newlines.
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
