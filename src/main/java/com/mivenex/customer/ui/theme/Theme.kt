/*
 * Holds the app's visual kit: a palette, two shapes, and composables for cards, a top bar, status
 * pills, buttons, chips, text-field colours and a full-screen backdrop. The glass look uses one
 * recipe throughout: clip to a shape, fill with a translucent white from SpColors, and draw a 1.dp
 * glassBorder outline on that same shape. AppBackdrop puts the gradient under a screen's content
 * and stops taps that the content leaves unhandled.
 */
package com.mivenex.customer.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.Str

/** The app's palette: dark navy backdrop, translucent white "glass", blue accents. */
object SpColors {
    /**
     * The two ends of the vertical gradient that AppBackdrop draws, top first.
     */
    val bgTop = Color(0xFF0F1B33)
    val bgBottom = Color(0xFF060B18)
    /**
     * blue and blueDeep are the left and right ends of GradientButton's enabled fill; blue also
     * colours spinners, focused fields and the unread dot.
     */
    val blue = Color(0xFF3B82F6)
    val blueDeep = Color(0xFF1D4ED8)
    val sky = Color(0xFF38BDF8)
    val slate = Color(0xFF94A3B8)
    val slateDim = Color(0xFF64748B)
    val green = Color(0xFF22C55E)
    val amber = Color(0xFFF59E0B)
    val orange = Color(0xFFF97316)
    val red = Color(0xFFEF4444)
    /**
     * glassFill backs cards and text fields, glassButton backs chips and the disabled
     * GradientButton, and glassBorder draws their outlines (for fields, only when unfocused).
     */
    val glassFill = Color(0x14FFFFFF)   // ~8% white
    val glassButton = Color(0x1AFFFFFF) // ~10% white
    val glassBright = Color(0x29FFFFFF) // ~16% white
    val glassBorder = Color(0x26FFFFFF) // ~15% white
}

/**
 * GlassCard clips and borders with this same shape, so the outline follows the clipped corners.
 */
val glassShape: Shape = RoundedCornerShape(20.dp)
/**
 * Fifty percent of the smaller side rounds the ends fully: a 48.dp tall button gets 24.dp corners,
 * a 30.dp tall chip 15.dp.
 */
val pillShape: Shape = RoundedCornerShape(percent = 50)

/** Translucent card with a thin light border; content stacked in a Column. */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // Order matters: clipping first keeps the fill and click ripple inside the rounded corners,
    // and clickable sits before padding so the padded edge is tappable too; with a null onClick
    // the card takes no clicks at all.
    Column(
        modifier
            .clip(glassShape)
            .background(SpColors.glassFill)
            .border(1.dp, SpColors.glassBorder, glassShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(contentPadding),
        content = content,
    )
}

/** Transparent top bar with white content and an optional back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpTopBar(
    title: @Composable () -> Unit = {},
    onBack: (() -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // scrolledContainerColor is also transparent, so the bar takes no fill when content scrolls
    // under it.
    TopAppBar(
        title = title,
        navigationIcon = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (onBack != null) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = Str.t("common_back"))
                    }
                }
                if (leadingIcon != null) {
                    // Without a back arrow the leading icon gets 16.dp from the start edge; next
                    // to the arrow it needs none, and it always keeps 8.dp before the title.
                    Box(Modifier.padding(start = if (onBack == null) 16.dp else 0.dp, end = 8.dp)) { leadingIcon() }
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.Transparent,
            navigationIconContentColor = Color.White,
            titleContentColor = Color.White,
            actionIconContentColor = Color.White,
        ),
    )
}

/** Small rounded status label tinted with [color]. */
@Composable
fun StatusPill(label: String, color: Color, modifier: Modifier = Modifier) {
    // Fill and border both come from the one colour, at 16% and 35% opacity, so StatusPill(label,
    // SpColors.green) gives green text on a faint green pill with a stronger green outline.
    Text(
        text = label,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        modifier = modifier
            .clip(pillShape)
            .background(color.copy(alpha = 0.16f))
            .border(1.dp, color.copy(alpha = 0.35f), pillShape)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/** Small semi-bold slate caption above a group of content (rendered exactly as given). */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        color = SpColors.slate,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.8.sp,
        modifier = modifier,
    )
}

/** Primary action: blue gradient pill; shows a small spinner next to the text while loading. */
@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // active only governs clicks, while the brush looks at enabled alone: enabled with loading
    // true stays blue with white text but cannot be pressed, and enabled false turns flat
    // glassButton with slate text whatever loading is.
    val active = enabled && !loading
    val brush = if (enabled) Brush.horizontalGradient(listOf(SpColors.blue, SpColors.blueDeep))
    else Brush.horizontalGradient(listOf(SpColors.glassButton, SpColors.glassButton))
    // The container colours are transparent, so the gradient comes from this background, drawn in
    // pillShape to match the button's own shape; heightIn keeps the button at least 48.dp tall.
    Button(
        onClick = onClick,
        enabled = active,
        modifier = modifier.heightIn(min = 48.dp).background(brush, pillShape),
        shape = pillShape,
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.White,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = if (enabled) Color.White else SpColors.slate,
        ),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The spinner joins the row before the text, 10.dp apart, so a loading button grows by
            // 28.dp.
            if (loading) CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Text(text, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Secondary action: transparent pill with a thin light border. */
@Composable
fun GhostButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        shape = pillShape,
        border = androidx.compose.foundation.BorderStroke(1.dp, SpColors.glassBorder),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.Transparent, contentColor = Color.White),
    ) {
        Text(text, fontWeight = FontWeight.Medium)
    }
}

/** Compact glass pill with an icon and a label, e.g. the dashboard shortcuts. */
@Composable
fun GlassChip(label: String, icon: ImageVector, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clip precedes background, border and clickable so the fill, outline and ripple all keep the
    // pill shape; padding comes last, making the whole pill tappable.
    Row(
        modifier
            .clip(pillShape)
            .background(SpColors.glassButton)
            .border(1.dp, SpColors.glassBorder, pillShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(icon, contentDescription = null, tint = SpColors.sky, modifier = Modifier.size(16.dp))
        Text(label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

/** OutlinedTextField colours readable on the dark backdrop. */
@Composable
fun glassFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    disabledTextColor = SpColors.slateDim,
    focusedContainerColor = SpColors.glassFill,
    unfocusedContainerColor = SpColors.glassFill,
    disabledContainerColor = SpColors.glassFill,
    cursorColor = SpColors.blue,
    focusedBorderColor = SpColors.blue,
    unfocusedBorderColor = SpColors.glassBorder,
    disabledBorderColor = SpColors.glassBorder,
    focusedLabelColor = SpColors.blue,
    unfocusedLabelColor = SpColors.slate,
    disabledLabelColor = SpColors.slateDim,
    focusedPlaceholderColor = SpColors.slateDim,
    unfocusedPlaceholderColor = SpColors.slateDim,
    focusedLeadingIconColor = SpColors.slate,
    unfocusedLeadingIconColor = SpColors.slate,
    focusedTrailingIconColor = SpColors.slate,
    unfocusedTrailingIconColor = SpColors.slate,
    focusedSupportingTextColor = SpColors.slate,
    unfocusedSupportingTextColor = SpColors.slate,
)

/**
 * The app's dark vertical gradient filling the screen, with [content] on top. The background layer
 * swallows every pointer event that the content does not take, so nothing underneath receives taps
 * (UpdateGate's blocking screens rely on this).
 */
@Composable
fun AppBackdrop(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize()) {
        // matchParentSize takes the outer Box's size without taking part in its measurement, so
        // the gradient covers exactly the area the outer Box fills.
        Box(
            Modifier
                .matchParentSize()
                .background(Brush.verticalGradient(listOf(SpColors.bgTop, SpColors.bgBottom)))
                .pointerInput(Unit) {
                    // The key Unit installs this handler once; the loop suspends in
                    // awaitPointerEvent and marks every change of every event it receives as
                    // consumed.
                    awaitPointerEventScope {
                        while (true) awaitPointerEvent().changes.forEach { it.consume() }
                    }
                },
        )
        // Composed after the background, so the content draws on top and is hit-tested first.
        content()
    }
}
