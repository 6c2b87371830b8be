/*
 * Shows one signature request, picked by requestId, and chooses between a loading view, an error
 * view, a status message, the fill-in form and a success view. A viewmodel scoped to the request
 * supplies two flows: the loaded request and the submit state. The form keeps answers in two state
 * maps seeded from the request's stored values. It combines them with the viewmodel's strokes and
 * signature mode to decide whether submit is enabled, then hands copies of the maps to the
 * viewmodel's submit. The submit state drives the busy flags, the inline error text and the switch
 * to the confirmation view.
 */
package com.mivenex.customer.feature.sign

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.mivenex.customer.api.SignatureField
import com.mivenex.customer.api.SignatureRequest
import com.mivenex.customer.ui.LoadingState
import com.mivenex.customer.ui.EmptyState
import com.mivenex.customer.ui.ErrorState
import com.mivenex.customer.ui.UiState
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GhostButton
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.GradientButton
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.glassFieldColors

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Signing screen: renders the form (or a state message when the request is
 * no longer signable) and, after a successful submit, an animated
 * confirmation view with a single Done action.
 *
 * [onBack] is used both by the top bar's back arrow and by the
 * confirmation view's Done button.
 */
@Composable
fun SignDetailScreen(requestId: String, onBack: () -> Unit) {
    val container = appContainer()
    // The key "sign-$requestId" (for example "sign-42") gives each request id its own viewmodel
    // entry, so opening a different request never reuses another request's strokes or submit
    // state.
    val signVm: SignDetailViewModel = viewModel(
        key = "sign-$requestId",
        factory = viewModelFactory {
            // The factory lambda runs only when no viewmodel is stored under the key yet, so
            // apiClient and requestId are bound once per entry.
            initializer { SignDetailViewModel(container.apiClient, requestId) }
        },
    )
    // Both flows are collected as Compose state, so every emission recomposes the top bar title
    // and the body below.
    val request by signVm.request.collectAsState()
    val submit by signVm.submitState.collectAsState()

    Scaffold(
        topBar = {
            SpTopBar(
                title = {
                    val title = when (val r = request) {
                        is UiState.Success -> r.data.title
                        else -> null
                    }
                    Text(title ?: Str.t("sign_request_fallback_title"))
                },
                onBack = onBack,
            )
        },
        containerColor = Color.Transparent,
    ) { padding ->
        when (val r = request) {
            is UiState.Loading -> LoadingState(Modifier.padding(padding))

            is UiState.Error -> ErrorState(
                message = r.message,
                modifier = Modifier.padding(padding),
                onRetry = LoadSignDetail(signVm),
            )

            is UiState.Success -> {
                // The Done check comes before the status check, so once a submit succeeds the
                // confirmation stays up whatever status the loaded request carries.
                if (submit is SubmitState.Done) {
                    ConfirmationContent(
                        onDone = onBack,
                        modifier = Modifier.padding(padding),
                    )
                } else if (r.data.status != "AWAITING" && r.data.status != "IN_PROGRESS") {
                    // Loaded, but not signable: show the matching state
                    // message instead of the form.
                    EmptyState(
                        message = when (r.data.status) {
                            "COMPLETED" -> Str.t("sign_already_signed")
                            "DECLINED" -> Str.t("sign_declined_msg")
                            "RETURNED" -> Str.t("sign_returned_msg")
                            "EXPIRED" -> Str.t("sign_expired_msg")
                            else -> Str.t("sign_unavailable_msg")
                        },
                        modifier = Modifier.padding(padding),
                    )
                } else {
                    // Reached only for status AWAITING or IN_PROGRESS. Every other status, unknown
                    // ones included, takes the EmptyState branch above.
                    SignForm(
                        request = r.data,
                        submit = submit,
                        model = signVm,
                        modifier = Modifier.padding(padding),
                    )
                }
            }
        }
    }
}

/**
 * Builds the signing form and owns its field answers and consent. The viewmodel keeps the
 * signature mode and the drawn strokes, so only those survive this composable leaving composition.
 */
@Composable
private fun SignForm(
    request: SignatureRequest,
    submit: SubmitState,
    model: SignDetailViewModel,
    modifier: Modifier = Modifier,
) {
    // Non-SIGNATURE field answers, keyed `field.key`. CHECKBOX starts at
    // whatever fieldValues[key] holds (defaulting false); every other type
    // starts at fieldValues[key] or "". Reseeds only when the request id
    // changes.
    val checkedByKey = remember(request.id) {
        // A snapshot state map, so writes from the checkbox callbacks recompose the form. A stored
        // value that is missing, is not a JsonPrimitive, or does not read as a boolean (for
        // example "yes") seeds false.
        mutableStateMapOf<String, Boolean>().apply {
            request.fields
                .filter { it.type == "CHECKBOX" }
                .forEach { field ->
                    this[field.key] = (request.fieldValues?.get(field.key) as? JsonPrimitive)
                        ?.booleanOrNull ?: false
                }
        }
    }
    val textByKey = remember(request.id) {
        mutableStateMapOf<String, String>().apply {
            // Everything that is not a CHECKBOX lands here, SIGNATURE fields included, so the
            // typed signature name shares this map with ordinary text answers. A JsonNull gives a
            // null contentOrNull and seeds "", while a number such as 5 seeds "5".
            request.fields
                .filter { it.type != "CHECKBOX" }
                .forEach { field ->
                    this[field.key] = (request.fieldValues?.get(field.key) as? JsonPrimitive)
                        ?.contentOrNull ?: ""
                }
        }
    }
    // Consent is never prefilled from the request and resets to false when the request id changes.
    // It gates the button only and is not passed to submit.
    var consent by remember(request.id) { mutableStateOf(false) }
    // Draw vs type is an explicit user choice held by the viewmodel
    val signatureMode by model.signatureMode.collectAsState()

    // Only the first SIGNATURE field gets a typed input. The next line drops every SIGNATURE field
    // from the regular field list.
    val signatureField = request.fields.firstOrNull { it.type == "SIGNATURE" }
    val otherFields = request.fields.filter { it.type != "SIGNATURE" }
    // A drawn signature needs at least one stroke with 8 or more points
    val hasDrawn = model.strokes.any { it.size >= MIN_SIGNATURE_STROKE_POINTS }
    // dp->px needs the composition's Density, so the viewmodel gets the
    // stroke width as a plain Float
    val strokeWidthPx = with(LocalDensity.current) { SignatureStrokeWidth.toPx() }

    // With no other fields, or no required ones, all() returns true. A required text answer of
    // only spaces counts as blank, and a required checkbox must be true.
    val requiredFilled = otherFields.all { field ->
        if (!field.required) return@all true
        if (field.type == "CHECKBOX") checkedByKey[field.key] == true
        else textByKey[field.key].orEmpty().isNotBlank()
    }
    // Only the active mode's input counts
    val drawReady = when (signatureMode) {
        // Drawn mode ignores any typed name left in textByKey, and typed mode ignores any strokes.
        SignatureMode.DRAW -> hasDrawn
        // With no SIGNATURE field in the form, the name the viewmodel would send must not be blank.
        SignatureMode.TYPE -> signatureField?.let { textByKey[it.key].orEmpty().isNotBlank() }
            ?: typedSignatureName(request.fields, textByKey).isNotBlank()
    }
    // While submitting, every input, the mode toggle, the stroke callbacks and the submit button
    // are held inactive.
    val busy = submit is SubmitState.Submitting

    // verticalScroll is applied before padding, so the 16dp inset scrolls together with the
    // content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title + version
        Text(
            text = request.title ?: Str.t("sign_request_fallback_title"),
            style = MaterialTheme.typography.headlineSmall,
            color = Color.White,
        )
        // A null or blank documentVersion leaves the version line out entirely.
        request.documentVersion?.takeIf { it.isNotBlank() }?.let { version ->
            Text(
                text = Str.t("sign_document_version", version),
                style = MaterialTheme.typography.bodySmall,
                color = SpColors.slate,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        Spacer(Modifier.height(20.dp))

        // Non-SIGNATURE fields
        if (otherFields.isNotEmpty()) {
            SectionLabel(Str.t("sign_fields_label"))
            Spacer(Modifier.height(10.dp))
            otherFields.forEach { field ->
                GlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(12.dp),
                ) {
                    // Callbacks write straight into the state maps. That recomposes this form and
                    // recomputes requiredFilled and drawReady for the button.
                    SignFieldInput(
                        field = field,
                        // Missing keys fall back to unchecked / empty
                        checkedValue = checkedByKey[field.key] ?: false,
                        textValue = textByKey[field.key].orEmpty(),
                        enabled = !busy,
                        onCheckedChange = { checkedByKey[field.key] = it },
                        onTextChange = { textByKey[field.key] = it },
                    )
                }
                Spacer(Modifier.height(12.dp))
            }
            Spacer(Modifier.height(8.dp))
        }

        // Signature section with an explicit Draw / Type toggle
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SectionLabel(Str.t("sign_signature_label"), modifier = Modifier.weight(1f))
            // Switching mode keeps both inputs. Strokes stay in the viewmodel and typed text stays
            // in textByKey, so switching back restores them.
            SignatureModeToggle(
                signatureMode,
                model::setSignatureMode,
                enabled = !busy,
            )
        }
        Spacer(Modifier.height(10.dp))
        when (signatureMode) {
            SignatureMode.DRAW -> {
                // Start and move events are dropped while busy, but size changes are always
                // forwarded so the viewmodel keeps the current pad size.
                SignaturePadCanvas(
                    strokes = model.strokes,
                    onStrokeStart = { offset -> if (!busy) model.startStroke(offset) },
                    onStrokeMove = { offset -> if (!busy) model.addStrokePoint(offset) },
                    onSizeChanged = model::onPadSizeChanged,
                )
                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Spacer(Modifier.weight(1f))
                    GhostButton(
                        text = Str.t("sign_clear"),
                        onClick = model::clearStrokes,
                    )
                }
            }
            SignatureMode.TYPE -> {
                // Typed signature goes into the form's SIGNATURE field;
                // without one only a hint is shown.
                if (signatureField != null) {
                    GlassCard(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(12.dp),
                    ) {
                        // A SIGNATURE field always takes the text branch of SignFieldInput, so
                        // checkedValue and onCheckedChange are never used here.
                        SignFieldInput(
                            field = signatureField,
                            checkedValue = false,
                            textValue = textByKey[signatureField.key].orEmpty(),
                            enabled = !busy,
                            onCheckedChange = {},
                            onTextChange = { textByKey[signatureField.key] = it },
                        )
                    }
                } else {
                    // Without a SIGNATURE field there is no input to type into. drawReady then
                    // depends on typedSignatureName built from the other fields' answers.
                    Text(
                        text = Str.t("sign_typed_name_hint"),
                        style = MaterialTheme.typography.bodySmall,
                        color = SpColors.slate,
                    )
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // Consent
        GlassCard(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(
                    checked = consent,
                    onCheckedChange = { consent = it },
                    enabled = !busy,
                    colors = CheckboxDefaults.colors(
                        checkedColor = SpColors.blue,
                        uncheckedColor = SpColors.slateDim,
                        checkmarkColor = Color.White,
                    ),
                )
                Text(
                    text = Str.t("sign_consent"),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White,
                    modifier = Modifier.padding(start = 4.dp),
                )
            }
        }

        // Submit error
        if (submit is SubmitState.Failed) {
            // submit is a read-only parameter, so the is-check smart-casts it and gives access to
            // message.
            Text(
                text = submit.message,
                style = MaterialTheme.typography.bodyMedium,
                color = SpColors.red,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        Spacer(Modifier.height(20.dp))

        // Every condition must hold. For example, required fields filled, a stroke of enough
        // points in drawn mode, and consent ticked enable the button; unticking consent alone
        // disables it again.
        val canSubmit = requiredFilled && drawReady && consent && !busy
        // toMap copies the state maps, so edits made after the tap cannot change what submit
        // received. Strokes are not passed because the viewmodel already holds them.
        GradientButton(
            text = if (busy) Str.t("sign_submitting") else Str.t("sign_submit"),
            enabled = canSubmit,
            loading = busy,
            onClick = {
                model.submit(
                    fields = request.fields,
                    checkboxValues = checkedByKey.toMap(),
                    textValues = textByKey.toMap(),
                    signatureStrokeWidthPx = strokeWidthPx,
                )
            },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Renders one field. CHECKBOX becomes a checkbox row, and every other type, SIGNATURE included,
 * becomes a single-line text field. The values are owned by the caller's maps and are changed only
 * through the two callbacks.
 */
@Composable
private fun SignFieldInput(
    field: SignatureField,
    checkedValue: Boolean,
    textValue: String,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onTextChange: (String) -> Unit,
) {
    // The " *" marker is added to checkbox labels and to non-signature text labels, never to the
    // SIGNATURE label.
    val requiredSuffix = if (field.required) " *" else ""
    when (field.type) {
        "CHECKBOX" -> {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Checkbox(
                    checked = checkedValue,
                    onCheckedChange = onCheckedChange,
                    enabled = enabled,
                    colors = CheckboxDefaults.colors(
                        checkedColor = SpColors.blue,
                        uncheckedColor = SpColors.slateDim,
                        checkmarkColor = Color.White,
                    ),
                )
                // A field without a label falls back to its key, for example "terms_ok *" when
                // required.
                Text(
                    text = (field.label ?: field.key) + requiredSuffix,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White,
                    modifier = Modifier.padding(start = 4.dp),
                )
            }
        }
        else -> {
            // A SIGNATURE field gets its own label fallback and a placeholder,
            // without the required marker
            val isSignature = field.type == "SIGNATURE"
            // singleLine keeps a typed name or answer on one line.
            OutlinedTextField(
                value = textValue,
                onValueChange = onTextChange,
                enabled = enabled,
                label = {
                    if (isSignature) {
                        Text(field.label ?: Str.t("sign_type_full_name"))
                    } else {
                        // Label order is field.label, then the initials text for INITIALS, then
                        // the raw key. For example, an unlabeled required "DATE" field with key
                        // "start_date" shows "start_date *".
                        val fallbackLabel = field.label ?: if (field.type == "INITIALS") {
                            Str.t("sign_initials")
                        } else {
                            field.key
                        }
                        Text(fallbackLabel + requiredSuffix)
                    }
                },
                placeholder = if (isSignature) {
                    { Text(Str.t("sign_typed_name_hint")) }
                } else {
                    // Only the signature input shows a placeholder.
                    null
                },
                singleLine = true,
                colors = glassFieldColors(),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Success view shown after a submit is Done. It has a check badge that springs in, a title, a body
 * and one button that calls onDone.
 */
@Composable
private fun ConfirmationContent(onDone: () -> Unit, modifier: Modifier = Modifier) {
    // Animated success check: scale and alpha spring in once on first
    // composition.
    var appear by remember { mutableStateOf(false) }
    // appear starts false so the animations begin at 0.4 scale and 0 alpha. Flipping it once after
    // the first composition moves both targets to 1 and starts them. If it started true, the
    // values would begin at their targets and nothing would animate.
    LaunchedEffect(Unit) { appear = true }
    // A damping ratio below 1 is underdamped, so the scale overshoots past 1 before settling,
    // which gives the pop-in bounce.
    val scale by animateFloatAsState(
        targetValue = if (appear) 1f else 0.4f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
        label = "check-scale",
    )
    // Alpha uses the default animation spec and runs alongside the scale spring.
    val alpha by animateFloatAsState(
        targetValue = if (appear) 1f else 0f,
        label = "check-alpha",
    )

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // graphicsLayer comes before background and border, so scale and alpha apply to the
        // circle, its border and the icon together.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(96.dp)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    this.alpha = alpha
                }
                .background(SpColors.green.copy(alpha = 0.14f), CircleShape)
                .border(1.dp, SpColors.green.copy(alpha = 0.35f), CircleShape),
        ) {
            // The icon is decorative, with a null content description; the title text below
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = SpColors.green,
                modifier = Modifier.size(48.dp),
            )
        }
        Spacer(Modifier.height(24.dp))
        Text(
            text = Str.t("sign_success_title"),
            style = MaterialTheme.typography.titleLarge,
            color = Color.White,
            textAlign = TextAlign.Center,
        )
        Text(
            text = Str.t("sign_success_body"),
            style = MaterialTheme.typography.bodyMedium,
            color = SpColors.slate,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp),
        )
        Spacer(Modifier.height(28.dp))
        // onDone is the same onBack the top bar uses, so Done leaves the screen just like the back
        // arrow.
        GhostButton(text = Str.t("common_done"), onClick = onDone)
    }
}
