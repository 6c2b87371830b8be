/*
 * Renders the settings screen as a scrolling column of glass cards for language, subscription
 * billing, app version and account. SettingsScreen builds its view model from the app container's
 * API client and reads billingPayer as state to choose the billing text. The logout row and the
 * cancel-subscription dialog each launch a coroutine that awaits authRepository.logout() before
 * calling onLoggedOut(). LanguageToggle compares LocalLang with "en" and "es" and writes a choice
 * through AppLang.set, and LanguagePill draws each choice.
 */
package com.mivenex.customer.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.i18n.AppLang
import com.mivenex.customer.ui.i18n.LocalLang
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors
import com.mivenex.customer.ui.theme.SpTopBar
import com.mivenex.customer.ui.theme.pillShape
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val container = appContainer()
    // The factory hands container.apiClient to the view model, and viewModel() keeps the instance
    // for its owner, so the initializer runs only when no instance exists yet.
    val vm: SettingsViewModel = viewModel(
        factory = viewModelFactory {
            initializer { SettingsViewModel(container.apiClient) }
        },
    )
    // collectAsState recomposes the screen whenever billingPayer emits, which switches the billing
    // text below.
    val billingPayer by vm.billingPayer.collectAsState()
    val scope = rememberCoroutineScope()

    // Cancel subscription: confirm dialog, then cancel, clear the session and
    // leave through onLoggedOut.
    var showCancel by remember { mutableStateOf(false) }
    // Once set to true, canceling makes both the confirm button and onDismissRequest ignore input,
    // so a second tap cannot start another cancel request.
    var canceling by remember { mutableStateOf(false) }

    Scaffold(
        containerColor = Color.Transparent,
        topBar = { SpTopBar(title = { Text(Str.t("settings_title")) }, onBack = onBack) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            GlassCard(modifier = Modifier.fillMaxWidth()) {
                Text(Str.t("settings_language"), style = MaterialTheme.typography.titleSmall, color = Color.White)
                Spacer(Modifier.height(12.dp))
                LanguageToggle()
            }

            GlassCard(modifier = Modifier.fillMaxWidth()) {
                SectionLabel(Str.t("settings_subscription"))
                // Only a value exactly equal to "CUSTOMER" shows the customer-billed text; any
                // other value, including a different letter case, falls through to the shop-billed
                // text.
                Text(
                    text = if (billingPayer == "CUSTOMER") {
                        Str.t("settings_billed_customer")
                    } else {
                        Str.t("settings_billed_shop")
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White,
                    modifier = Modifier.padding(top = 8.dp),
                )
                Spacer(Modifier.height(12.dp))
                // A tap only sets showCancel; the dialog at the end of the function makes the
                // request.
                Text(
                    text = "Cancel subscription",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SpColors.red,
                    modifier = Modifier
                        .clickable(role = Role.Button) { showCancel = true }
                        .padding(vertical = 4.dp),
                )
            }

            GlassCard(modifier = Modifier.fillMaxWidth()) {
                SectionLabel(Str.t("settings_app_version"))
                // versionName is read from the package manager on every recomposition, and orEmpty
                // shows an empty line when it is null.
                Text(
                    text = LocalContext.current.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty() },
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }

            GlassCard(modifier = Modifier.fillMaxWidth()) {
                SectionLabel(Str.t("settings_account"))
                Spacer(Modifier.height(12.dp))
                LogoutRow(
                    onClick = {
                        scope.launch {
                            // logout() runs to completion before onLoggedOut(), so the caller
                            // navigates away only after the session is cleared.
                            container.authRepository.logout()
                            onLoggedOut()
                        }
                    },
                )
            }
        }
    }

    // The dialog sits outside the Scaffold and overlays the whole screen while showCancel is true.
    if (showCancel) {
        AlertDialog(
            onDismissRequest = { if (!canceling) showCancel = false },
            confirmButton = {
                TextButton(onClick = {
                    if (canceling) return@TextButton
                    canceling = true
                    scope.launch {
                        // runCatching discards any failure from the cancel call, and the Result is
                        // never checked, so the user sees no error and the flow goes straight on
                        // to logout.
                        runCatching {
                            container.apiClient.call { it.cancelSubscription() }
                        } // best-effort: still clear the session
                        container.authRepository.logout()
                        onLoggedOut()
                    }
                }) {
                    // The label switches to the progress text as soon as canceling is set, which
                    // is before the request has finished.
                    Text(if (canceling) "Canceling…" else "Yes, cancel", color = SpColors.red)
                }
            },
            dismissButton = {
                TextButton(onClick = { showCancel = false }) { Text("Keep") }
            },
            title = { Text("Cancel subscription?") },
            text = { Text("Your subscription will be canceled and you will be signed out.") },
        )
    }
}

@Composable
private fun LogoutRow(onClick: () -> Unit) {
    // The modifier order matters: clip comes before background so the tint follows the pill,
    // clickable comes after clip so the ripple stays inside it, and the padding is applied last so
    // the whole row, including its padding, responds to taps. The 48dp minimum height keeps the
    // touch target large enough.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clip(pillShape)
            .background(SpColors.red.copy(alpha = 0.12f))
            .border(1.dp, SpColors.red.copy(alpha = 0.3f), pillShape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // contentDescription is null because the text next to the icon already labels the row for
        // accessibility.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Logout,
            contentDescription = null,
            tint = SpColors.red,
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.size(8.dp))
        Text(
            text = Str.t("settings_log_out"),
            color = SpColors.red,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * English | Español pill toggle.
 * Flipping sets the app language through AppLang.
 */
@Composable
private fun LanguageToggle() {
    // The context is read during composition because the onClick lambdas run outside composition
    // and cannot read CompositionLocals.
    val context = LocalContext.current
    val current = LocalLang.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(pillShape)
            .background(SpColors.glassFill)
            .border(1.dp, SpColors.glassBorder, pillShape)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Each pill has weight 1f, so the two pills split the row equally. A pill is selected only
        // when LocalLang equals its code, so a language other than "en" or "es" leaves neither
        // pill highlighted.
        LanguagePill(
            modifier = Modifier.weight(1f),
            text = Str.t("settings_english"),
            selected = current == "en",
            onClick = { AppLang.set(context, "en") },
        )
        LanguagePill(
            modifier = Modifier.weight(1f),
            text = Str.t("settings_spanish"),
            selected = current == "es",
            onClick = { AppLang.set(context, "es") },
        )
    }
}

@Composable
private fun LanguagePill(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The unselected case uses a transparent gradient so that both branches give a Brush and a
    // single background(Brush) call covers both.
    val bg = if (selected) {
        Brush.horizontalGradient(listOf(SpColors.blue, SpColors.blueDeep))
    } else {
        Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent))
    }
    Box(
        modifier = modifier
            .heightIn(min = 40.dp)
            .clip(pillShape)
            .background(bg)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Selected text is white and bold, and unselected text is slate and medium weight, so the
        // state shows even without the gradient.
        Text(
            text = text,
            color = if (selected) Color.White else SpColors.slate,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
