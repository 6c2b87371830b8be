/*
 * Renders the rating flow for one job. RatingScreen obtains a RatingViewModel for that job,
 * collects its load, submit and shop-details flows, and chooses one body: a loading or error view
 * while loading, otherwise the submitted result, the existing rating, or the input form, checked
 * in that order. The form keeps the user's picks in local Compose state and hands them up through
 * onSubmit to vm.submit. Once submission is Done, SubmittedContent may add a share card that opens
 * the system share sheet. StarRow draws five stars, which are tappable in the form and read-only
 * in the already-rated view.
 */
package com.mivenex.customer.feature.rating

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.api.RatingInfo
import com.mivenex.customer.api.ShopAboutData
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.formatDate
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GhostButton
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.GradientButton
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.glassFieldColors

// =============================================================================
// RatingScreen — no bottom nav. Shows the submitted result, the existing
// rating, or the rating form, depending on the loaded state.
// =============================================================================
@Composable
fun RatingScreen(jobId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key contains the job id, so each job gets its own ViewModel instance in this store; the
    // factory builds it from the container's apiClient and the same jobId.
    val vm: RatingViewModel = viewModel(
        key = "rating-$jobId",
        factory = viewModelFactory { initializer { RatingViewModel(container.apiClient, jobId) } },
    )
    // The three flows are collected independently: the rating load drives the outer when, while
    // submitState and shopAbout only matter once the load has succeeded.
    val ratingState by vm.rating.collectAsState()
    val submitState by vm.submitState.collectAsState()
    val shopAbout by vm.shopAbout.collectAsState()

    Scaffold(
        topBar = { SpTopBar(title = RatingScreenSingletons.ratingTitle, onBack = onBack) },
        containerColor = Color.Transparent,
    ) { padding ->
        when (val state = ratingState) {
            is UiState.Loading -> LoadingState(modifier = Modifier.padding(padding))
            is UiState.Error -> ErrorState(message = state.message, modifier = Modifier.padding(padding), onRetry = { vm.load() })
            is UiState.Success -> {
                val data = state.data
                when {
                    // A Done submit takes precedence over data.rating, so the thank-you view stays
                    // up after submitting even if the loaded data also carries a rating; the
                    // explicit cast is needed because a delegated local like submitState cannot be
                    // smart-cast.
                    submitState is RatingSubmitState.Done -> SubmittedContent(
                        done = submitState as RatingSubmitState.Done,
                        shop = shopAbout,
                        onDone = onBack,
                        modifier = Modifier.padding(padding),
                    )
                    data.rating != null -> AlreadyRatedContent(
                        rating = data.rating,
                        onDone = onBack,
                        modifier = Modifier.padding(padding),
                    )
                    else -> RatingForm(
                        submitState = submitState,
                        onSubmit = { score, feedback, comm, qual, time, share ->
                            vm.submit(score, feedback, comm, qual, time, share)
                        },
                        modifier = Modifier.padding(padding),
                    )
                }
            }
        }
    }
}

@Composable
private fun RatingForm(
    submitState: RatingSubmitState,
    onSubmit: (Int, String, Int, Int, Int, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Zero means "not chosen" for each score; only the overall score is gated (see the button), so
    // untouched category scores are sent as 0.
    val score = remember { mutableIntStateOf(0) }
    val communication = remember { mutableIntStateOf(0) }
    val quality = remember { mutableIntStateOf(0) }
    val timeliness = remember { mutableIntStateOf(0) }
    // All form state lives in plain remember, so it lasts only while RatingForm stays in
    // composition and is dropped when the screen switches to another branch.
    var feedback by remember { mutableStateOf("") }
    val publicPermission = remember { mutableStateOf(false) }
    // While submitting, the text field, checkbox and button are disabled so the values sent can't
    // change mid-request.
    val submitting = submitState is RatingSubmitState.Submitting

    Column(
        modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        Text(
            Str.t("rating_how"),
            color = Color.White,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            Str.t("rating_straight_to_shop"),
            color = SpColors.slate,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 4.dp),
        )
        Spacer(Modifier.height(20.dp))

        // The section builders receive the mutable state holders themselves rather than their
        // values, which lets the returned card content write the user's picks straight back into
        // this form's state.
        GlassCard(Modifier.fillMaxWidth(), content = ratingFormScoreSection(score))

        Spacer(Modifier.height(12.dp))

        GlassCard(Modifier.fillMaxWidth(), content = ratingFormCategorySections(communication, quality, timeliness))

        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            value = feedback,
            onValueChange = { feedback = it },
            enabled = !submitting,
            label = RatingScreenSingletons.ratingTellMore,
            modifier = Modifier.fillMaxWidth(),
            minLines = 3,
            colors = glassFieldColors(),
        )

        Spacer(Modifier.height(8.dp))
        GlassCard(
            Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            content = ratingFormPublishRow(submitting, publicPermission),
        )

        // The failure message appears above the button and stays until submitState changes;
        // because submitState is a parameter here, the smart cast to Failed works.
        if (submitState is RatingSubmitState.Failed) {
            Text(
                submitState.message,
                color = SpColors.red,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 8.dp),
            )
        }

        Spacer(Modifier.height(20.dp))
        GradientButton(
            text = if (submitting) Str.t("rating_submitting") else Str.t("rating_submit"),
            enabled = score.intValue >= 1 && !submitting,
            loading = submitting,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                onSubmit(score.intValue, feedback, communication.intValue, quality.intValue, timeliness.intValue, publicPermission.value)
            },
        )
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
internal fun StarRow(
    score: Int,
    starSize: androidx.compose.ui.unit.Dp,
    onScoreChange: ((Int) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Large stars (for example the 36dp read-only row) get 8dp gaps, and the 24dp category rows
    // get 4dp.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(if (starSize > 30.dp) 8.dp else 4.dp)) {
        for (i in 1..5) {
            // Star i is filled when i ≤ score: score 3 fills stars 1–3, score 0 fills none, and
            // any score above 5 fills all five.
            val filled = i <= score
            // Each star's spoken label names its own position (1 to 5), not the current score; the
            // first star uses a separate singular string.
            val contentDesc = if (i == 1) Str.t("rating_star_one") else Str.t("rating_star_n", i)
            // A star is clickable only when onScoreChange is non-null, and tapping star i reports
            // i as the new score. The semantics label sits on this modifier, and the Icon's
            // contentDescription is null so the star is described once.
            val baseModifier = Modifier
                .size(starSize)
                .let { if (onScoreChange != null) it.clickable(role = Role.Button) { onScoreChange(i) } else it }
                .semantics { contentDescription = contentDesc }
            Icon(
                imageVector = if (filled) Icons.Filled.Star else Icons.Filled.StarBorder,
                contentDescription = null,
                tint = if (filled) SpColors.amber else SpColors.slateDim,
                modifier = baseModifier,
            )
        }
    }
}

@Composable
internal fun CategoryRow(label: String, score: Int, onScoreChange: (Int) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the label take the leftover width, which pushes the star row to the
        // right edge.
        Text(label, color = Color.White, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        StarRow(score = score, starSize = 24.dp, onScoreChange = onScoreChange)
    }
}

@Composable
private fun AlreadyRatedContent(rating: RatingInfo, onDone: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier
            .fillMaxSize()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            Str.t("rating_thanks"),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
        )
        StarRow(score = rating.score, starSize = 36.dp, onScoreChange = null, modifier = Modifier.padding(top = 16.dp))
        // Feedback is shown in typographic quotes only when it is non-null and not blank, so
        // whitespace-only feedback is hidden.
        rating.feedback?.takeIf { it.isNotBlank() }?.let {
            Text(
                "“$it”",
                color = SpColors.slate,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
        // The "rated on" line is skipped entirely when createdAt is null.
        rating.createdAt?.let {
            Text(
                Str.t("rating_rated_on", formatDate(it)),
                color = SpColors.slateDim,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        Spacer(Modifier.height(28.dp))
        GhostButton(Str.t("common_done"), onDone)
    }
}

@Composable
private fun SubmittedContent(
    done: RatingSubmitState.Done,
    shop: ShopAboutData?,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            Str.t("rating_thanks"),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
        )
        // serviceRecovery from the submit result switches both the message and its colour, amber
        // instead of slate.
        Text(
            if (done.result.serviceRecovery) Str.t("rating_recovery") else Str.t("rating_appreciate"),
            color = if (done.result.serviceRecovery) SpColors.amber else SpColors.slate,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 12.dp),
        )
        // The share card needs all three conditions: a score of at least 4, the user's publish
        // permission, and loaded shop details with a name. For example, a 5-star rating with
        // sharing allowed still shows no card while shopAbout is null.
        if (done.score >= 4 && done.publishPermission && shop?.name != null) {
            Spacer(Modifier.height(24.dp))
            ShareExperienceCard(shop)
        }
        Spacer(Modifier.height(28.dp))
        GhostButton(Str.t("common_done"), onDone)
    }
}

@Composable
private fun ShareExperienceCard(shop: ShopAboutData) {
    // The context is read during composition so the click handler can start the share activity
    // later.
    val ctx = LocalContext.current
    val line1 = Str.t("rating_share_text", shop.name ?: "")
    // Blank or null phone and website entries are dropped, then the parts are joined with single
    // spaces. For example, a name and phone with a blank website gives "<share line> <phone>".
    val parts = listOfNotNull(
        line1,
        shop.phone?.takeIf { it.isNotBlank() },
        shop.website?.takeIf { it.isNotBlank() },
    )
    val message = parts.joinToString(" ")
    GlassCard(Modifier.fillMaxWidth()) {
        SectionLabel(Str.t("rating_share_title"))
        Text(
            Str.t("rating_share_body"),
            color = SpColors.slate,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 8.dp),
        )
        Spacer(Modifier.height(14.dp))
        GradientButton(
            text = Str.t("rating_share_button"),
            onClick = {
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, message)
                }
                ctx.startActivity(Intent.createChooser(sendIntent, null))
            },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
