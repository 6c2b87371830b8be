/*
 * Shows the app at all times and, once a single version check returns, draws at most one overlay
 * above it, chosen from that result's flags. UpdateGate holds the only state: the fetched info and
 * whether the optional banner was dismissed. Both are remembered, so they start over if UpdateGate
 * leaves composition. BlockingScreen and UpdateBanner hold no state and only render the strings
 * and callbacks they are given. Both update buttons call AppUpdateInstaller.apply with the same
 * info, and all text is Spanish or English depending on LocalLang.
 */
package com.mivenex.customer.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.LocalLang
import com.mivenex.customer.ui.theme.AppBackdrop
import com.mivenex.customer.ui.theme.GhostButton
import com.mivenex.customer.ui.theme.GlassCard
import com.mivenex.customer.ui.theme.GradientButton
import com.mivenex.customer.ui.theme.SectionLabel
import com.mivenex.customer.ui.theme.SpColors

/**
 * Wraps the whole app and overlays update / maintenance UI once the version
 * check has finished.
 *
 *  - While the version check runs we render the app normally (no flash/blocker).
 *  - maintenance → full blocking screen (cannot be dismissed).
 *  - mandatory update → full blocking screen with "Update now", which hands
 *    off to AppUpdateInstaller.
 *  - optional update → small dismissible banner at the bottom of the screen.
 */
@Composable
fun UpdateGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Spanish only when LocalLang.current equals "es" exactly; any other value gives English.
    val es = LocalLang.current == "es"
    val info = remember { mutableStateOf<UpdateInfo?>(null) }
    val optionalDismissed = remember { mutableStateOf(false) }

    // Keyed on Unit, so the check runs once per entry into composition, not on every
    // recomposition; assigning the result triggers recomposition with the overlay.
    LaunchedEffect(Unit) { info.value = UpdateChecker.check() }

    // Emitted before the overlay so that the overlay, drawn later in the same parent, sits on top
    // of the app content.
    content()

    // Until a result arrives (or if none does), nothing is overlaid and the app stays usable.
    val u = info.value ?: return

    // Branch order sets priority: maintenance beats mandatory, which beats optional; a result with
    // both maintenance and mandatory set shows only the maintenance screen.
    when {
        u.maintenance -> {
            // Passing a null buttonText hides the button, leaving no action on this screen.
            BlockingScreen(
                title = if (es) "En mantenimiento" else "Under maintenance",
                body = u.maintenanceMessage.ifBlank {
                    // Used when the supplied message is empty or only whitespace.
                    if (es) "Volvemos en breve. Gracias por tu paciencia." else "We'll be back shortly. Thanks for your patience."
                },
                buttonText = null,
                onButton = {},
            )
        }
        u.mandatory -> {
            BlockingScreen(
                title = if (es) "Actualización requerida" else "Update required",
                body = buildString {
                    append(if (es) "Se requiere una versión más reciente para continuar." else "A newer version is required to continue.")
                    // The version line is added only for a non-null, non-blank name; "2.3" adds a
                    // blank line and then "Version 2.3".
                    u.latestVersionName?.takeIf { it.isNotBlank() }?.let {
                        append("\n\n${if (es) "Versión" else "Version"} $it")
                    }
                    // A blank changelog is skipped, so no trailing empty paragraph appears.
                    u.changelog?.takeIf { it.isNotBlank() }?.let { append("\n\n$it") }
                },
                buttonText = if (es) "Actualizar ahora" else "Update now",
                onButton = { AppUpdateInstaller.apply(context, u) },
            )
        }
        // Dismissal lives only in remembered state, so the banner returns whenever UpdateGate is
        // composed afresh.
        u.updateAvailable && !optionalDismissed.value -> {
            UpdateBanner(
                es = es,
                info = u,
                onUpdate = { AppUpdateInstaller.apply(context, u) },
                onDismiss = { optionalDismissed.value = true },
            )
        }
    }
}

@Composable
private fun BlockingScreen(title: String, body: String, buttonText: String?, onButton: () -> Unit) {
    AppBackdrop {
        Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
            GlassCard(Modifier.fillMaxWidth()) {
                // Scrolls so that a long changelog stays readable inside the card instead of being
                // cut off.
                Column(
                    Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        Icons.Default.CloudDownload,
                        contentDescription = null,
                        modifier = Modifier.padding(top = 4.dp),
                        tint = SpColors.blue,
                    )
                    Text(title, color = Color.White, textAlign = TextAlign.Center, style = MaterialTheme.typography.headlineSmall)
                    Text(body, color = SpColors.slate, fontSize = 14.sp, textAlign = TextAlign.Center)
                    // The button appears only when text is given; onButton is never invoked
                    // otherwise.
                    if (buttonText != null) {
                        GradientButton(
                            text = buttonText,
                            onClick = onButton,
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun UpdateBanner(es: Boolean, info: UpdateInfo, onUpdate: () -> Unit, onDismiss: () -> Unit) {
    // Fills the screen only to pin the card to the bottom edge.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The empty pointerInput makes the card, like a surface, take the touches that land on it.
        GlassCard(Modifier.fillMaxWidth().padding(16.dp).pointerInput(Unit) {}) {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SectionLabel(if (es) "Actualización disponible" else "Update available")
                // A version of "2.3" gives " (2.3)"; a null or blank one gives an empty suffix, so
                // the sentence ends right after "available".
                val versionSuffix = info.latestVersionName?.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: ""
                Text(
                    text = if (es) "Hay una versión más reciente$versionSuffix." else "A newer version is available$versionSuffix.",
                    color = Color.White,
                    fontSize = 14.sp,
                )
                GradientButton(
                    text = if (es) "Actualizar" else "Update",
                    onClick = onUpdate,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Sets only the dismissal flag, so the banner goes away on the next recomposition.
                GhostButton(
                    text = if (es) "Ahora no" else "Not now",
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
