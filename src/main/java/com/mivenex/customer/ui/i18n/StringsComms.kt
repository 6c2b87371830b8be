/*
 * Defines two maps from string keys to display text, one in English and one in Spanish, for the
 * messages inbox and thread, the notifications list and the shop profile screen. Both maps hold
 * the same keys, grouped and ordered the same way, so a key found in one has its counterpart in
 * the other. A key added to only one map is absent from the other.
 */
package com.mivenex.customer.ui.i18n

/**
 * Live string resources — messaging, notifications, and the about screen.
 */
val commsEn = mapOf(
    // Messages inbox
    "msg_title" to "Messages",
    "msg_empty" to "No conversations yet. Your shop will reach out here with updates.",
    "msg_conversation" to "Conversation",
    "msg_composer_hint" to "Message the shop…",
    "msg_send_cd" to "Send",
    "msg_thread_empty" to "No messages yet. Say hello!",

    // Notifications
    "notif_title" to "Notifications",
    "notif_mark_all_read" to "Mark all read",
    "notif_empty" to "You're all caught up.",
    "notif_unread_cd" to "Unread notification",
    "notif_fallback_title" to "Notification",

    // About / Shop Profile
    "about_title" to "About your shop",
    "about_logo_cd" to "Shop logo",
    "about_shop_fallback" to "Your shop",
    "about_call_us" to "Call us",
    "about_email_us" to "Email us",
    "about_website" to "Website",
    "about_meet_team" to "Meet the team",
    "about_managers" to "Managers",
    "about_supervisors" to "Supervisors",
    "about_manager" to "Manager",
    "about_supervisor" to "Supervisor",
)

/**
 * Spanish counterpart of commsEn with the same 22 keys. Each key must match its English twin
 * exactly, since a misspelled key leaves no Spanish entry for that key. Both the plural role
 * headings and the singular role labels are kept, and Supervisor is spelled the same in both
 * languages.
 */
val commsEs = mapOf(
    // Bandeja de mensajes
    "msg_title" to "Mensajes",
    "msg_empty" to "Aún no hay conversaciones. Tu taller te escribirá aquí con novedades.",
    "msg_conversation" to "Conversación",
    "msg_composer_hint" to "Escríbele al taller…",
    "msg_send_cd" to "Enviar",
    "msg_thread_empty" to "Aún no hay mensajes. ¡Saluda!",

    // Notificaciones
    "notif_title" to "Notificaciones",
    "notif_mark_all_read" to "Marcar todo como leído",
    "notif_empty" to "Estás al día.",
    "notif_unread_cd" to "Notificación sin leer",
    "notif_fallback_title" to "Notificación",

    // Acerca de / Perfil del taller
    "about_title" to "Acerca de tu taller",
    "about_logo_cd" to "Logo del taller",
    "about_shop_fallback" to "Tu taller",
    "about_call_us" to "Llámanos",
    "about_email_us" to "Escríbenos",
    "about_website" to "Sitio web",
    "about_meet_team" to "Conoce al equipo",
    "about_managers" to "Gerentes",
    "about_supervisors" to "Supervisores",
    "about_manager" to "Gerente",
    "about_supervisor" to "Supervisor",
)
