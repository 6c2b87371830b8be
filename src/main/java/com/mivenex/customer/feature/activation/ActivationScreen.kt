/*
 * Runs a two-stage account activation flow in Compose, driven by the state flow of an
 * ActivationViewModel that is built with the container's auth repository. The root screen collects
 * that state, picks which step body to draw from state.step, and shows any error text below it.
 * Every field, button and checkbox sends edits back through model callbacks, so these composables
 * hold no form state of their own. When state.activated becomes true, a launched effect calls
 * onActivated.
 */
package com.mivenex.customer.feature.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.R
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GradientButton
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.glassFieldColors

/**
 * Activation screen.
 *
 * Two stages on one screen: first the code, then login credentials
 * and the T&C / ecomm / e-sign consents.
 */
@Composable
fun ActivationScreen(onActivated: () -> Unit, onBack: () -> Unit) {
    val container = appContainer()
    // The factory runs only when no ActivationViewModel exists yet for this owner, so entered
    // values survive recomposition and configuration changes; container is only handed to the
    // initializer on that first creation.
    val model: ActivationViewModel = viewModel(
        factory = viewModelFactory { initializer { ActivationViewModel(container.authRepository) } },
    )
    val state by model.uiState.collectAsState()

    // The effect restarts only when the activated flag changes; the inner check stops onActivated
    // from firing while the flag is still false, including on first composition.
    LaunchedEffect(state.activated) { if (state.activated) onActivated() }
    Scaffold(
        containerColor = Color.Transparent,
        topBar = { SpTopBar(title = { Text(Str.t("act_title")) }, onBack = onBack) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Image(
                painter = painterResource(R.drawable.logo_mivenex),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxWidth(0.7f).height(120.dp).align(Alignment.CenterHorizontally),
            )
            Spacer(Modifier.height(4.dp))

            // Only one step body is composed at a time; switching steps drops the other step's
            // fields from the tree, while their values stay in the view model state.
            when (state.step) {
                ActivationStep.EnterCode -> EnterCodeStep(state, model)
                ActivationStep.CreateAccount -> CreateAccountStep(state, model)
            }

            // The error sits beneath whichever step is active, and a null error shows nothing.
            state.error?.let { Text(it, color = SpColors.red, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

@Composable
private fun EnterCodeStep(state: ActivationUiState, model: ActivationViewModel) {
    SectionLabel(Str.t("act_step1"))
    Text(Str.t("act_step1_body"), color = SpColors.slate, style = MaterialTheme.typography.bodyMedium)
    // The email keyboard type only changes the on-screen keyboard; any check on the contact value
    // happens in the model.
    OutlinedTextField(
        value = state.contact,
        onValueChange = model::onContactChange,
        label = contactLabel,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        modifier = Modifier.fillMaxWidth(),
        colors = glassFieldColors(),
    )
    OutlinedTextField(
        value = state.code,
        onValueChange = model::onCodeChange,
        label = { Text(Str.t("act_code")) },
        supportingText = codeHint,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
        modifier = Modifier.fillMaxWidth(),
        colors = glassFieldColors(),
    )
    // Clicks go straight to model.verify; whether the button is usable comes only from
    // state.canVerify, and state.loading is passed through for the button to show progress.
    GradientButton(
        text = Str.t("act_verify_code"),
        onClick = model::verify,
        enabled = state.canVerify,
        modifier = Modifier.fillMaxWidth(),
        loading = state.loading,
    )
}

@Composable
private fun CreateAccountStep(state: ActivationUiState, model: ActivationViewModel) {
    SectionLabel(Str.t("act_step2"))
    // Greets by first name when state carries one, passing it as the argument to the act_welcome
    // string; otherwise it falls back to the generic create-login text.
    Text(
        state.firstName?.let { Str.t("act_welcome", it) } ?: Str.t("act_create_login"),
        color = Color.White, style = MaterialTheme.typography.titleMedium,
    )

    OutlinedTextField(
        value = state.username, onValueChange = model::onUsernameChange,
        label = usernameLabel, singleLine = true,
        modifier = Modifier.fillMaxWidth(), colors = glassFieldColors(),
    )
    // PasswordVisualTransformation masks characters on screen only; state.password still holds the
    // typed text as entered.
    OutlinedTextField(
        value = state.password, onValueChange = model::onPasswordChange,
        label = passwordLabel, supportingText = passwordHint,
        singleLine = true, visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth(), colors = glassFieldColors(),
    )

    // Each consent is bound to its own state flag and handler; the create button below reads
    // state.canComplete rather than these rows, so any rule on which consents are required lives
    // in the model.
    ConsentRow(state.consentTerms, model::onConsentTermsChange, Str.t("act_consent_terms"))
    ConsentRow(state.consentEcomm, model::onConsentEcommChange, Str.t("act_consent_ecomm"))
    ConsentRow(state.consentEsign, model::onConsentEsignChange, Str.t("act_consent_esign"))

    GradientButton(
        text = Str.t("act_create_account"), onClick = model::complete,
        enabled = state.canComplete, modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun ConsentRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit, label: String) {
    // Only the checkbox toggles; the label Text has no click handler, so tapping the text leaves
    // the consent unchanged.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = checked, onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(checkedColor = SpColors.blue, uncheckedColor = SpColors.slateDim, checkmarkColor = Color.White),
        )
        Text(label, color = SpColors.slate, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = 4.dp))
    }
}
