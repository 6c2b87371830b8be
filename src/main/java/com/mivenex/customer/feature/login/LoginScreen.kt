/*
 * Renders the sign-in screen by reading a LoginViewModel's state flow and sending field edits and
 * submits back to it, switching between a username/password step and an MFA code step according to
 * state.mfaRequired. When state.loggedIn becomes true, a launched effect stores the typed username
 * and password through BiometricCredentialsStore, reloads them into Compose state, and then calls
 * onLoggedIn. A fingerprint row appears only while credentials are stored, the context is a
 * FragmentActivity and BiometricAuthenticator reports it can authenticate. A successful prompt
 * replays the stored credentials through loginWith. The whole column fades and slides in once on
 * first composition.
 */
package com.mivenex.customer.feature.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.R
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.security.BiometricAuthenticator
import com.mivenex.customer.security.BiometricCredentialsStore
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GradientButton
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.glassFieldColors
import com.mivenex.customer.ui.theme.pillShape

/**
 * Username + password sign-in, with an MFA code step and optional
 * biometric unlock using stored credentials.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    onNavigateToActivation: () -> Unit,
) {
    // The view model is built through a factory so it receives the container's authRepository, and
    // viewModel() returns the existing instance for this owner if one exists. The initializer
    // therefore runs only when no LoginViewModel has been created yet.
    val container  = appContainer()
    val model: LoginViewModel = viewModel(
        factory = viewModelFactory { initializer { LoginViewModel(container.authRepository) } },
    )
    // Each uiState emission recomposes this screen, and every field, flag and label below reads
    // from this one snapshot.
    val state      by model.uiState.collectAsState()

    // Stored biometric credentials are kept in Compose state so that saving them
    // after sign-in triggers a recompose and reveals the fingerprint button.
    val context = LocalContext.current
    // The as? cast gives null when the context is not a FragmentActivity. The biometric option is
    // then hidden, and its click handler returns early.
    val activity = context as? FragmentActivity
    // Holds the text of the last biometric prompt error, and null means no message is shown. Only
    // a later successful prompt clears it.
    val biometricError = remember { mutableStateOf<String?>(null) }
    // Keyed on context, so the stored credentials are reloaded if the context changes. Otherwise
    // load runs once while this composable stays in the composition.
    val biometricCredentials = remember(context) {
        mutableStateOf(BiometricCredentialsStore.load(context))
    }

    // The effect restarts each time loggedIn changes. The early return makes the false case do
    // nothing, so only the change to true saves credentials and navigates.
    LaunchedEffect(state.loggedIn) {
        if (!state.loggedIn) return@LaunchedEffect
        // The username is trimmed before saving, while the password is passed on exactly as typed.
        val username = state.username.trim()
        val password = state.password
        // Saving is skipped when the username is blank or the password is empty. In that case
        // onLoggedIn still runs and any previously stored credentials stay as they were.
        if (username.isNotBlank() && password.isNotEmpty()) {
            BiometricCredentialsStore.save(context, username, password)
            // Writing into the mutable state is what recomposes the screen with the new
            // credentials. onLoggedIn is called only after save and reload have both run.
            biometricCredentials.value = BiometricCredentialsStore.load(context)
        }
        onLoggedIn()
    }

    // All three conditions must hold: stored credentials exist, an activity is available, and the
    // device reports it can authenticate. canAuthenticate is evaluated again on every
    // recomposition.
    val showBiometricOption = biometricCredentials.value != null &&
        activity != null &&
        BiometricAuthenticator.canAuthenticate(activity)

    // The flag starts false and is set true in a one-time effect, so AnimatedVisibility sees a
    // change and plays its enter animation. If it started true, the content would appear without
    // animating.
    val appear = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { appear.value = true }

    // The fade and the slide each take 500 ms. The slide starts one sixteenth of the content
    // height below its final place, so a 1024 px tall column starts 64 px lower.
    androidx.compose.animation.AnimatedVisibility(
        visible = appear.value,
        enter = androidx.compose.animation.fadeIn(
            androidx.compose.animation.core.tween(500),
        ) + androidx.compose.animation.slideInVertically(
            androidx.compose.animation.core.tween(500),
        ) { it / 16 },
    ) {
    // System bar padding is applied before scrolling, and imePadding after verticalScroll, so the
    // keyboard inset pads the scrolled content. The 24 dp padding goes innermost.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(24.dp),
        verticalArrangement   = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment   = Alignment.CenterHorizontally,
    ) {
        // 70 % width × 130 dp height. ContentScale `Fit` keeps the full
        // lockup visible without cropping.
        Image(
            painter            = painterResource(R.drawable.logo_mivenex),
            contentDescription = Str.t("login_logo_cd"),
            modifier           = Modifier
                .fillMaxWidth(0.70f)
                .height(130.dp),
            contentScale       = ContentScale.Fit,
        )
        Text(
            text  = Str.t("login_tagline"),
            color = SpColors.slate,
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(8.dp))

        // Only one step shows at a time: the credential fields while MFA is not required, and the
        // code field once it is. All fields are disabled while a request is loading.
        if (!state.mfaRequired) {
            OutlinedTextField(
                value              = state.username,
                onValueChange      = model::onUsernameChange,
                label              = LoginScreenSingletons.usernameLabel,
                singleLine         = true,
                modifier           = Modifier.fillMaxWidth(),
                enabled            = !state.loading,
                colors             = glassFieldColors(),
            )
            // The password is masked only on screen, because state.password still holds the plain
            // text that the login effect later saves.
            OutlinedTextField(
                value              = state.password,
                onValueChange      = model::onPasswordChange,
                label              = LoginScreenSingletons.passwordLabel,
                singleLine         = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions    = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier           = Modifier.fillMaxWidth(),
                enabled            = !state.loading,
                colors             = glassFieldColors(),
            )
        } else {
            // Falls back to a generic message when the state carries no masked destination.
            Text(
                text  = state.mfaMaskedDestination?.let { Str.t("login_mfa_sent_to", it) }
                    ?: Str.t("login_mfa_sent_generic"),
                color = SpColors.slate,
                style = MaterialTheme.typography.bodyMedium,
            )
            OutlinedTextField(
                value              = state.mfaCode,
                onValueChange      = model::onMfaCodeChange,
                label              = LoginScreenSingletons.mfaCodeLabel,
                singleLine         = true,
                keyboardOptions    = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier           = Modifier.fillMaxWidth(),
                enabled            = !state.loading,
                colors             = glassFieldColors(),
            )
        }

        // Shown only when the view model's state has a non-null error.
        state.error?.let { msg ->
            Text(
                text  = msg,
                color = SpColors.red,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Loading is checked before MFA, so during a code check the button reads please wait
        // rather than verify. Whether the button is enabled comes entirely from state.canSubmit.
        GradientButton(
            text     = when {
                state.loading -> Str.t("login_please_wait")
                state.mfaRequired -> Str.t("login_verify")
                else -> Str.t("login_sign_in")
            },
            onClick  = model::submit,
            modifier = Modifier.fillMaxWidth(),
            enabled  = state.canSubmit,
            loading  = state.loading,
        )

        // Hidden during the MFA step, so biometric sign-in is offered only from the credential
        // step.
        if (showBiometricOption && !state.mfaRequired) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clip(pillShape)
                    .background(SpColors.glassFill)
                    .border(1.dp, Color.White.copy(alpha = 0.14f), pillShape)
                    .clickable(
                        enabled = !state.loading,
                        role    = Role.Button,
                    ) {
                        // Credentials and activity are read again at click time, and if either is
                        // null the click does nothing.
                        val creds = biometricCredentials.value ?: return@clickable
                        val act   = activity ?: return@clickable
                        // On success the earlier error is cleared and the stored userId and
                        // password are passed to loginWith. An error is turned into a localized
                        // message, and cancelling changes nothing.
                        BiometricAuthenticator.authenticate(
                            activity   = act,
                            title      = Str.raw("login_biometric_title"),
                            subtitle   = Str.raw("login_biometric_subtitle", creds.userId),
                            onSuccess  = {
                                biometricError.value = null
                                model.loginWith(creds.userId, creds.password)
                            },
                            onError    = { msg -> biometricError.value = Str.raw("login_biometric_error", msg) },
                            onCancelled= { },
                        )
                    }
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // contentDescription is null because the text beside the icon already labels the
                // row.
                Icon(
                    Icons.Default.Fingerprint,
                    contentDescription = null,
                    modifier           = Modifier.size(22.dp),
                    tint               = SpColors.blue,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text  = Str.t("login_biometric_unlock"),
                    color = Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        // This message sits outside the MFA check, so it stays visible after the MFA step begins
        // until a biometric success clears it.
        biometricError.value?.let { msg ->
            Text(
                text  = msg,
                color = SpColors.red,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Secondary CTA: navigates to account activation.
        TextButton(onClick = onNavigateToActivation, content = LoginScreenSingletons.haveCodeLink)
    }
    } // AnimatedVisibility
}
