/*
 * Renders the customer's progress view for one job. TrackerScreen gets a TrackerViewModel keyed by
 * job id and collects its tracker state. Inside a pull-to-refresh container it switches between
 * loading, error and success content. On success the Tracker goes to TrackerContent, which builds
 * a lazy list: a header, an optional rate button, an optional delay banner, an optional
 * next-action card, and one row per non-skipped stage. StageRow works out photos and staff from
 * its stage, draws a TimelineNode and an expandable detail area, and a tapped thumbnail flows back
 * to TrackerScreen's viewerPhoto state, which opens StagePhotoDialog until it is dismissed.
 */
package com.mivenex.customer.feature.tracker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import coil.compose.AsyncImage

import com.mivenex.customer.api.StaffRef
import com.mivenex.customer.api.Tracker
import com.mivenex.customer.api.TrackerStage
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.SpPullToRefresh
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.formatDateTime
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.i18n.LocalLang
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.StatusPill

// Fixed gutter so the node column sits in the same x-position on every row.
private val NodeColumnWidth = 28.dp
/**
 * Completed and pending nodes share this size; the current node is larger. At 26 dp inside the 28
 * dp gutter it leaves 1 dp on each side, so every node stays centred on the same vertical line.
 */
private val CompletedNodeSize = 20.dp
private val CurrentNodeSize = 26.dp

/**
 * Stage name in the customer's language: prefers [TrackerStage.spanishName]
 * when the UI language is Spanish, falling back to the English [TrackerStage.name].
 */
@Composable
private fun stageDisplayName(stage: TrackerStage): String =
    if (LocalLang.current == "es") stage.spanishName?.takeIf { it.isNotBlank() } ?: stage.name
    else stage.name

/**
 * Live job tracker: estimated completion header, an optional delay banner, and
 * a vertical timeline with pulsing current-stage node, gradient-drawn
 * segments, and full-bleed stage-photo detail sheets.
 */
@Composable
fun TrackerScreen(
    jobId: String,
    onOpenPhotos: () -> Unit,
    onRate: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The container is read during composition and captured by the factory lambda, so the view
    // model gets container.apiClient only when it is first created.
    val container = appContainer()
    // The key contains jobId, so each job gets its own model instance from the owner's store;
    // without it, opening a second job from the same owner would reuse the first job's model and
    // data. The factory runs only when no model exists under that key.
    val model: TrackerViewModel = viewModel(
        key = "tracker-$jobId",
        factory = viewModelFactory { initializer { TrackerViewModel(container.apiClient, jobId) } },
    )
    // Each emission from the tracker flow recomposes the screen and re-runs the when below.
    val state by model.tracker.collectAsState()
    // Holds the photo shown full screen; null means no dialog is open. It uses plain remember, so
    // it is not restored if the activity is recreated.
    var viewerPhoto by remember { mutableStateOf<StagePhoto?>(null) }

    // The transparent container colour lets whatever is drawn behind this screen show through the
    // scaffold.
    Scaffold(
        topBar = {
            SpTopBar(
                title = { TrackerTitle(model.tracker.collectAsState())() },
                onBack = onBack,
                actions = { TrackerTopBarAction(onOpenPhotos)(this) },
            )
        },
        containerColor = Color.Transparent,
    ) { padding ->
        SpPullToRefresh(onRefresh = { model.refresh() }, modifier = Modifier.fillMaxSize().padding(padding)) {
            // Binding the delegated state to a local val allows the smart casts to Error and
            // Success; a delegated property cannot be smart cast. Retry calls load, while the pull
            // gesture calls refresh.
            when (val s = state) {
                is UiState.Loading -> LoadingState()
                is UiState.Error -> ErrorState(s.message, onRetry = model::load)
                is UiState.Success -> TrackerContent(s.data, onPhotoClick = { viewerPhoto = it }, onRate = { onRate(jobId) })
            }
        }
    }

    // The dialog sits after the Scaffold and depends only on viewerPhoto, so it shows over any UI
    // state; dismissing sets the state back to null, which removes it.
    viewerPhoto?.let { photo -> StagePhotoDialog(photo) { viewerPhoto = null } }
}

/**
 * Adds list items in a fixed order, and each optional item appears only if its condition holds.
 * Example: a COMPLETED job with an active delay, a blank next action, and three stages of which
 * one is SKIPPED yields header, rate button, delay banner and two stage rows, five items in all.
 */
@Composable
internal fun TrackerContent(tracker: Tracker, onPhotoClick: (StagePhoto) -> Unit, onRate: () -> Unit, modifier: Modifier = Modifier) {
    // SKIPPED stages are hidden from customers.
    val visibleStages = tracker.stages.filter { it.state != "SKIPPED" }
    // Only one stage expands at a time; a fresh tracker (new job) collapses them all.
    val expandedKey = remember(tracker.jobId) { mutableStateOf<String?>(null) }

    // contentPadding insets the scrolled content rather than the viewport, so the first and last
    // items get 16 dp of space without clipping.
    LazyColumn(modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
        // The header is always the first item, whatever the other fields hold.
        item { TrackerHeaderItem(tracker)(this) }

        // Rate-our-service affordance: only once the job is COMPLETED.
        if (tracker.jobStatus == "COMPLETED") {
            // This is an exact, case-sensitive match, while EcdHeader uppercases before comparing;
            // a lowercase "completed" therefore gets the Completed pill but no rate item.
            item { TrackerRateButtonItem(onRate)(this) }
        }

        // An item is added only when a delay object exists and is active; an inactive delay adds
        // nothing.
        tracker.delay?.takeIf { it.active }?.let { delay ->
            item { TrackerDelayBannerItem(delay)(this) }
        }
        // A null, empty or whitespace-only next action adds no card.
        tracker.nextAction?.takeIf { it.isNotBlank() }?.let { action ->
            item { TrackerNextActionCardItem(action)(this) }
        }

        // If the stage list is empty or every stage is SKIPPED, one placeholder item takes the
        // place of the whole timeline.
        if (visibleStages.isEmpty()) {
            item(content = TrackerScreenSingletons.emptyStagesItem)
        } else {
            // The element is ignored; each row gets its index, both the filtered and unfiltered
            // stage lists, and the shared expandedKey state, which keeps at most one row open.
            itemsIndexed(visibleStages) { index, _ ->
                TrackerStageItemContent(visibleStages, tracker.stages, expandedKey, onPhotoClick)(this, index)
            }
        }
    }
}

// Estimated completion date + job-status pill in a glass card.
@Composable
internal fun EcdHeader(tracker: Tracker) {
    GlassCard(Modifier.fillMaxWidth()) {
        // The translated label sits above the row holding the date and the pill.
        SectionLabel(Str.t("tracker_estimated_completion"))
        Row(
            Modifier.padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the date all the width the pill does not use, which pushes the pill
            // to the trailing edge.
            Text(
                formatDate(tracker.estimatedCompletion),
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier.weight(1f),
            )
            // No pill is drawn when jobStatus is null. Known statuses map to translated labels;
            // any other status is humanised, for example "ON_HOLD" becomes "ON HOLD", then "on
            // hold", then "On hold".
            tracker.jobStatus?.let { status ->
                val label = when (status.uppercase()) {
                    "COMPLETED" -> Str.t("analytics_completed")
                    "IN_PROGRESS" -> Str.t("tracker_stage_in_progress")
                    else -> status.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
                }
                // The pill is always blue, whatever the status.
                StatusPill(label, SpColors.blue)
            }
        }
    }
}

// Red-washed delay banner.
@Composable
internal fun DelayBanner(reason: String?, since: Long?) {
    // clip comes before background so the tint follows the rounded corners. The border reuses the
    // same shape, and the final padding insets the text inside the border.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(SpColors.red.copy(alpha = 0.10f))
            .border(1.dp, SpColors.red.copy(alpha = 0.25f), RoundedCornerShape(20.dp))
            .padding(16.dp),
    ) {
        Text(Str.t("tracker_delay_title"), color = SpColors.red, style = MaterialTheme.typography.titleSmall)
        // A null reason falls back to the default translated message.
        Text(reason ?: Str.t("tracker_delay_default"), color = Color.White, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
        // The "since" line is omitted entirely when no timestamp is given.
        since?.let { Text(Str.t("tracker_delay_since", formatDate(it)), color = SpColors.slate, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 4.dp)) }
    }
}

/**
 * One timeline row: a gutter holding a node and a connecting segment, next to a text column that
 * can expand. The row is clickable only when the stage has photos or an assigned person, and
 * onToggle leaves it to the caller to decide which row is expanded.
 */
@Composable
internal fun StageRow(
    stage: TrackerStage,
    isLast: Boolean,
    expanded: Boolean,
    onToggle: () -> Unit,
    onPhotoClick: (StagePhoto) -> Unit,
) {
    // Both state checks are exact, case-sensitive string matches.
    val completed = stage.state == "COMPLETED"
    val current = stage.state == "CURRENT"
    // PENDING (and any unknown state) renders as dim/muted; only CURRENT and
    // COMPLETED stand out.
    val pending = !completed && !current

    // Derived detail-sheet content: before/after photos + assigned staff.
    val photos = stage.beforePhotos.map { StagePhoto(it, Str.t("tracker_before"), true) } +
        stage.afterPhotos.map { StagePhoto(it, Str.t("tracker_after"), false) }
    // Staff without a non-blank first name count as unassigned, so a role is never shown on its
    // own, and firstName is known to be non-null wherever assigned is used below.
    val assigned: StaffRef? = stage.assignedTo?.takeIf { !it.firstName.isNullOrBlank() }
    // This flag controls clickability, the summary line, the chevron and the detail sheet
    // together; a stage with no photos and no staff renders as static text.
    val hasDetails = photos.isNotEmpty() || assigned != null

    // IntrinsicSize.Min fixes the row height to its content, so the gutter's fillMaxHeight matches
    // the text column. The text column's 12 dp bottom padding stretches the segment through the
    // gap between rows, so it meets the next node.
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min), verticalAlignment = Alignment.Top) {
        // Node column: node at the top, segment stretched to the next row via weight.
        Column(
            Modifier.width(NodeColumnWidth).fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TimelineNode(completed = completed, current = current)
            // The last row draws no segment and drops the bottom padding, so the line ends at the
            // final node.
            if (!isLast) {
                // weight(1f) inside the gutter column gives the segment all the height left below
                // the node.
                Box(
                    Modifier
                        .width(2.dp)
                        .weight(1f)
                        .background(
                            // Done segments fade blue downward; the rest stay a flat dim tone.
                            if (completed) Brush.verticalGradient(listOf(SpColors.blue, SpColors.blue.copy(alpha = 0.35f)))
                            else Brush.verticalGradient(listOf(SpColors.slateDim.copy(alpha = 0.35f), SpColors.slateDim.copy(alpha = 0.35f))),
                        ),
                )
            }
        }

        // clip comes before clickable so the ripple is rounded, and the horizontal padding after
        // clickable lies inside the tappable area.
        Column(
            Modifier
                .padding(start = 12.dp, bottom = if (isLast) 0.dp else 12.dp)
                .fillMaxWidth()
                .then(
                    if (hasDetails) Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .clickable(onClick = onToggle)
                        .padding(horizontal = 4.dp)
                    else Modifier,
                ),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A current stage gets a larger SemiBold title; a pending stage is dimmed;
                        // a completed stage uses white Medium text.
                        Text(
                            stageDisplayName(stage),
                            color = if (current) Color.White else if (pending) SpColors.slateDim else Color.White,
                            style = if (current) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyLarge,
                            fontWeight = when { current -> FontWeight.SemiBold; pending -> FontWeight.Medium; else -> FontWeight.Medium },
                        )
                        // The badge appears only when the count is positive.
                        if (stage.newPhotoCount > 0) {
                            Text(Str.t("tracker_new_photos", stage.newPhotoCount), color = SpColors.orange, style = MaterialTheme.typography.labelSmall)
                        }
                    }

                    if (completed) {
                        // Completion timestamp once done.
                        Text(Str.t("tracker_stage_completed", formatDateTime(stage.completedAt)), color = SpColors.slate, style = MaterialTheme.typography.bodySmall)
                    } else if (current) {
                        // Current-status badge: time since it came into progress.
                        Text(
                            stage.startedAt?.let { Str.t("tracker_stage_in_progress_since", formatDateTime(it)) } ?: Str.t("tracker_stage_in_progress"),
                            color = SpColors.blue, style = MaterialTheme.typography.bodySmall,
                        )
                    }

                    // Collapsed summary: photo count + who's on it (details tease).
                    if (hasDetails) {
                        // The summary joins the photo count and the first name with a middle dot;
                        // one photo uses the singular key, and three photos use tracker_photo_n
                        // with 3. Either part is left out when it is absent.
                        val summaryParts = buildList {
                            if (photos.isNotEmpty()) add(if (photos.size == 1) Str.t("tracker_photo_one") else Str.t("tracker_photo_n", photos.size))
                            assigned?.firstName?.let { add(it) }
                        }
                        Text(summaryParts.joinToString(" \u00b7 "), color = SpColors.slateDim, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 2.dp))
                    }
                }

                if (hasDetails) {
                    // The rotation animates over 220 ms toward 180° when expanded, so the arrow
                    // points up when open. Toggling mid-animation continues from the current
                    // angle.
                    val chevronRotation by animateFloatAsState(
                        targetValue = if (expanded) 180f else 0f,
                        animationSpec = tween(220),
                        label = "chevron",
                    )
                    // The content description names the action a tap will perform, not the current
                    // state.
                    Icon(
                        Icons.Default.KeyboardArrowDown,
                        contentDescription = if (expanded) Str.t("tracker_cd_collapse") else Str.t("tracker_cd_expand"),
                        tint = SpColors.slate,
                        modifier = Modifier.size(20.dp).rotate(chevronRotation),
                    )
                }
            }

            // Expanded detail sheet: photo strip + assigned staff.
            if (hasDetails) {
                // The detail content stays composed only while visible or animating out. On exit
                // the 160 ms fade finishes before the 200 ms shrink.
                AnimatedVisibility(
                    visible = expanded,
                    enter = expandVertically(tween(260)) + fadeIn(tween(260)),
                    exit = shrinkVertically(tween(200)) + fadeOut(tween(160)),
                ) {
                    Column {
                        assigned?.let { person ->
                            val who = listOfNotNull(person.firstName, person.role?.takeIf { it.isNotBlank() }).joinToString(" \u00b7 ")
                            Text(Str.t("tracker_working_on_it", who), color = SpColors.slate, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 8.dp))
                        }
                        if (photos.isNotEmpty()) {
                            // Each row remembers its own scroll position, and the strip scrolls
                            // sideways once the 88 dp thumbnails are wider than the row.
                            Row(
                                Modifier
                                    .padding(top = 10.dp, bottom = 4.dp)
                                    .horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // A tap passes the photo up to TrackerScreen, which shows it full
                                // screen.
                                photos.forEach { photo -> StageThumbnail(photo) { onPhotoClick(photo) } }
                            }
                        }
                    }
                }
            }
        }
    }
}

// Completed = solid accent dot with a check; current = accent ring with a
// steady center dot and an expanding radar pulse that shifts orange → blue;
// pending = hollow muted ring.
@Composable
private fun TimelineNode(completed: Boolean, current: Boolean) {
    // completed is tested first, so a stage flagged as both completed and current draws as
    // completed.
    when {
        completed -> Box(
            Modifier.size(CompletedNodeSize).background(SpColors.blue, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Default.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(12.dp))
        }

        current -> {
            // The infinite transition is created only in this branch, so only a current-stage node
            // animates.
            val transition = rememberInfiniteTransition("stage-pulse")
            // progress runs from 0 to 1 every 1500 ms, and Restart jumps it straight back to 0 for
            // the next pulse.
            val progress by transition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(1500, easing = FastOutSlowInEasing), RepeatMode.Restart),
                label = "pulse-progress",
            )
            // The ring colour moves from orange to blue across each pulse.
            val ringColor = lerp(SpColors.orange, SpColors.blue, progress)
            Box(Modifier.size(CurrentNodeSize), contentAlignment = Alignment.Center) {
                Box(
                    Modifier
                        .size(CurrentNodeSize)
                        .graphicsLayer {
                            // At progress 0.5 the ring is scaled to 1.4 with alpha 0.5; at the end
                            // it reaches 1.8, about 47 dp, at alpha 0. graphicsLayer scaling does
                            // not change layout, so the ring draws beyond the 26 dp box without
                            // moving neighbouring content.
                            val s = 1f + progress * 0.8f
                            scaleX = s
                            scaleY = s
                            alpha = 1f - progress
                        }
                        .border(2.dp, ringColor, CircleShape),
                )
                // The steady centre dot is 18 dp and drawn on top of the pulsing ring.
                Box(
                    Modifier
                        .size(CurrentNodeSize - 8.dp)
                        .background(SpColors.blue, CircleShape)
                        .border(2.dp, Color.White.copy(alpha = 0.85f), CircleShape),
                )
            }
        }

        else -> Box(Modifier.size(CompletedNodeSize).border(2.dp, SpColors.slateDim.copy(alpha = 0.6f), CircleShape))
    }
}

// Fixed-size stage-photo tile; tap opens the detail viewer.
@Composable
private fun StageThumbnail(photo: StagePhoto, onClick: () -> Unit) {
    // clip comes before clickable so the ripple and image corners match the 12 dp rounded tile.
    Box(
        Modifier
            .size(88.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, SpColors.glassBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
    ) {
        // Crop fills the square tile and trims the overflowing edges of non-square photos.
        AsyncImage(
            model = photo.url,
            contentDescription = Str.t("tracker_photo_cd", photo.label),
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // The modifier order sets the label 5 dp in from the corner, then draws a dark pill behind
        // it, then pads the text inside that pill.
        Text(
            photo.label,
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(5.dp)
                .background(Color.Black.copy(alpha = 0.65f), RoundedCornerShape(6.dp))
                .padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}

// Full-bleed, edge-to-edge photo sheet. Scaled via
// usePlatformDefaultWidth = false so it covers the whole screen.
@Composable
private fun StagePhotoDialog(photo: StagePhoto, onDismiss: () -> Unit) {
    // Back presses and outside taps both call onDismissRequest, which clears viewerPhoto in the
    // caller.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The near-opaque backdrop is clickable, and the image sets no click handler, so a tap
        // anywhere closes the viewer.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.96f))
                .clickable(onClick = onDismiss),
        ) {
            // Fit keeps the whole photo visible, with letterboxing, unlike the thumbnail's crop.
            AsyncImage(
                model = photo.url,
                contentDescription = Str.t("tracker_photo_cd", photo.label),
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 12.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .align(Alignment.Center),
            )
            // The close button calls the same onDismiss as the backdrop and the back press.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)) {
                Icon(Icons.Default.Close, contentDescription = Str.t("common_close"), tint = Color.White)
            }
            // The label pill is orange for before photos and blue for after photos, based on the
            // isBefore flag set when StageRow built the list.
            StatusPill(
                photo.label,
                if (photo.isBefore) SpColors.orange else SpColors.blue,
                Modifier.align(Alignment.BottomStart).padding(20.dp),
            )
        }
    }
}
