/*
 * Holds the English and Spanish strings for the login, verification-code, fingerprint-unlock and
 * invite-activation screens as two key-to-text maps. Str joins authEn and authEs into its lazy
 * merged tables with the other domain maps using Map plus, so if another map repeats a key, the
 * map added later wins: coreEn entries give way to authEn, and authEn gives way to tracker,
 * billing, sign and comms entries. Templates such as "login_mfa_sent_to" carry one %s, which Str.t
 * or Str.raw fill through String.format with Locale.US. Only the tables merge here; nothing is
 * read until Str.get first touches en or es.
 */
package com.mivenex.customer.ui.i18n

/**
 * Auth + invite-activation strings, split out of Str so the domain table stays maintainable.
 * Same per-key en / es parity as the rest of the table.
 */

internal val authEn = mapOf(
    "login_logo_cd" to "ExampleRepair",
    "login_tagline" to "Track your repair, every step of the way.",
    "login_username" to "Username",
    "login_password" to "Password",
    "login_mfa_sent_to" to "Enter the verification code sent to %s.",
    "login_mfa_sent_generic" to "Enter the verification code we sent you.",
    "login_mfa_code" to "Verification code",
    "login_please_wait" to "Please wait…",
    "login_verify" to "Verify",
    "login_sign_in" to "Sign in",
    "login_have_code" to "Have an activation code?",
    "login_biometric_unlock" to "Unlock with fingerprint",
    "login_biometric_title" to "Log in",
    "login_biometric_subtitle" to "Use your fingerprint to log in as %s",
    "login_biometric_error" to "Biometric error: %s",
    "login_err_rate_limited" to "Too many attempts. Please wait a moment and try again.",
    "login_err_invalid" to "Invalid username or password.",

    "act_title" to "Activate your account",
    "act_step1" to "Step 1 of 2 — Verify your invite",
    "act_step1_body" to "Enter the email or phone number the shop has on file, plus the activation code from your invite.",
    "act_contact" to "Email or phone",
    "act_code" to "Activation code",
    "act_code_hint" to "6–8 characters",
    "act_verify_code" to "Verify code",
    "act_step2" to "Step 2 of 2 — Create your login",
    "act_welcome" to "Welcome, %s! Create your login.",
    "act_create_login" to "Create your login.",
    "act_password_hint" to "At least 8 characters",
    "act_consent_terms" to "I agree to the Terms of Service",
    "act_consent_ecomm" to "I agree to receive electronic communications about my repair",
    "act_consent_esign" to "I consent to signing documents electronically",
    "act_create_account" to "Create account",
    "act_err_code_invalid" to "That code and contact combination isn't valid. Check both and try again.",
    "act_err_code_expired" to "This activation code has expired. Ask the shop to send a new invite.",
    "act_err_code_locked" to "Too many attempts. Ask the shop to send a new invite.",
    "act_err_rate_limited" to "Too many attempts. Please wait a moment and try again.",
)

/**
 * Served only when AppLang.current is "es"; any key absent here falls back through Str.get to
 * authEn, then to the key itself, so a dropped entry shows English text rather than a blank. Each
 * template must keep the same %s count as its English twin, because callers pass one argument list
 * for both languages: Str.t("act_welcome", name) fills the single %s in either language. Java's
 * formatter ignores extra arguments but throws MissingFormatArgumentException if a template has
 * more placeholders than arguments. "login_logo_cd" is identical in both maps, so it reads the
 * same in either language.
 */
internal val authEs = mapOf(
    "login_logo_cd" to "ExampleRepair",
    "login_tagline" to "Sigue tu reparación, paso a paso.",
    "login_username" to "Nombre de usuario",
    "login_password" to "Contraseña",
    "login_mfa_sent_to" to "Ingresa el código de verificación enviado a %s.",
    "login_mfa_sent_generic" to "Ingresa el código de verificación que te enviamos.",
    "login_mfa_code" to "Código de verificación",
    "login_please_wait" to "Espera un momento…",
    "login_verify" to "Verificar",
    "login_sign_in" to "Iniciar sesión",
    "login_have_code" to "¿Tienes un código de activación?",
    "login_biometric_unlock" to "Desbloquear con huella",
    "login_biometric_title" to "Iniciar sesión",
    "login_biometric_subtitle" to "Usa tu huella para iniciar sesión como %s",
    "login_biometric_error" to "Error biométrico: %s",
    "login_err_rate_limited" to "Demasiados intentos. Espera un momento e inténtalo de nuevo.",
    "login_err_invalid" to "Nombre de usuario o contraseña incorrectos.",

    "act_title" to "Activa tu cuenta",
    "act_step1" to "Paso 1 de 2 — Verifica tu invitación",
    "act_step1_body" to "Ingresa el correo o número de teléfono que el taller tiene registrado, más el código de activación de tu invitación.",
    "act_contact" to "Correo o teléfono",
    "act_code" to "Código de activación",
    "act_code_hint" to "6–8 caracteres",
    "act_verify_code" to "Verificar código",
    "act_step2" to "Paso 2 de 2 — Crea tu inicio de sesión",
    "act_welcome" to "¡Te damos la bienvenida, %s! Crea tu inicio de sesión.",
    "act_create_login" to "Crea tu inicio de sesión.",
    "act_password_hint" to "Al menos 8 caracteres",
    "act_consent_terms" to "Acepto los Términos de Servicio",
    "act_consent_ecomm" to "Acepto recibir comunicaciones electrónicas sobre mi reparación",
    "act_consent_esign" to "Doy mi consentimiento para firmar documentos electrónicamente",
    "act_create_account" to "Crear cuenta",
    "act_err_code_invalid" to "Esa combinación de código y contacto no es válida. Revisa ambos e inténtalo de nuevo.",
    "act_err_code_expired" to "Este código de activación ha expirado. Pídele al taller que te envíe una nueva invitación.",
    "act_err_code_locked" to "Demasiados intentos. Pídele al taller que te envíe una nueva invitación.",
    "act_err_rate_limited" to "Demasiados intentos. Espera un momento e inténtalo de nuevo.",
)
