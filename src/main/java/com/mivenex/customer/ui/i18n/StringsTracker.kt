/*
 * Holds the English and Spanish display text for the repair tracker and for the drop-off analytics
 * screens, each as a read-only map from string id to text. Both maps carry the same ids in the
 * same order. Values follow String.format syntax: %s takes text, %d takes an integer and %% prints
 * a literal percent sign. In "analytics_revenue_share", the \$ is a Kotlin escape that keeps the
 * text a plain "%1$s" rather than a string template. With "$1,200" and "40" under String.format it
 * gives "$1,200 × 40%". The two leading spaces in "tracker_new_photos" are part of the value: 5
 * gives "  +5 new".
 */
package com.mivenex.customer.ui.i18n

/** Customer mobile: Tracker */
val trackerEn: Map<String, String> = mapOf(
    "tracker_title" to "Repair tracker",
    "tracker_ro" to "RO %s",
    "tracker_cd_repair_photos" to "Repair photos",
    "tracker_rate_button" to "Rate your repair ⭐",
    "tracker_next_action" to "What happens next",
    "tracker_empty_stages" to "Detailed stage tracking starts soon. Your shop will update this as work begins.",
    "tracker_estimated_completion" to "Estimated completion",
    "tracker_delay_title" to "Repair delayed",
    "tracker_delay_default" to "Your repair is currently on hold.",
    "tracker_delay_since" to "Since %s",
    "tracker_before" to "Before",
    "tracker_after" to "After",
    "tracker_photo_cd" to "%s photo",
    "tracker_new_photos" to "  +%d new",
    "tracker_stage_completed" to "Completed %s",
    "tracker_stage_in_progress_since" to "In progress since %s",
    "tracker_stage_in_progress" to "In progress",
    "tracker_photo_one" to "1 photo",
    "tracker_photo_n" to "%d photos",
    "tracker_cd_expand" to "Expand phase details",
    "tracker_cd_collapse" to "Collapse phase details",
    "tracker_working_on_it" to "Working on it: %s",
    "analytics_title_earnings" to "My earnings",
    "analytics_title_fleet" to "My fleet",
    "analytics_empty" to "No drop-offs yet. Vehicles you bring to the shop will appear here.",
    "analytics_my_dropoffs" to "My drop-offs",
    "analytics_cars_dropped" to "Cars dropped",
    "analytics_in_repair" to "In repair",
    "analytics_completed" to "Completed",
    "analytics_total_owed" to "Total owed to you",
    "analytics_ready_pickup" to "Ready for pickup at the shop",
    "analytics_ready_pickup_hint" to "Pick up your check or payment at the shop.",
    "analytics_your_share" to "Your share: %s%%",
    "analytics_fleet_value" to "Fleet value",
    "analytics_fleet_value_hint" to "Total repair value across your fleet",
    "analytics_all_dropoffs" to "All drop-offs",
    "analytics_plate" to "Plate %s",
    "analytics_dropped_on" to "Dropped %s",
    "analytics_revenue_share" to "%1\$s × %2\$s%%",
    "analytics_payment_ready" to "Payment ready — pick up at shop"
)

/**
 * Spanish counterpart of trackerEn. The positional specifiers %1$s and %2$s in
 * "analytics_revenue_share" let a translation reorder the two arguments without changing the call
 * that supplies them. The %% in "analytics_your_share" must stay doubled, because a lone %
 * followed by a space or a letter is read by String.format as the start of a specifier. The
 * one-photo and many-photo texts are separate ids: "tracker_photo_n" takes an integer, so 3 gives
 * "3 fotos". Spanish adds "el" before dates in "tracker_stage_completed" and
 * "analytics_dropped_on", so the argument there should be a bare date with no leading article.
 */
val trackerEs: Map<String, String> = mapOf(
    "tracker_title" to "Seguimiento de reparación",
    "tracker_ro" to "RO %s",
    "tracker_cd_repair_photos" to "Fotos de la reparación",
    "tracker_rate_button" to "Califica tu reparación ⭐",
    "tracker_next_action" to "Qué sigue",
    "tracker_empty_stages" to "El seguimiento detallado por etapas comienza pronto. Tu taller lo actualizará cuando empiece el trabajo.",
    "tracker_estimated_completion" to "Fecha estimada de entrega",
    "tracker_delay_title" to "Reparación retrasada",
    "tracker_delay_default" to "Tu reparación está en pausa por el momento.",
    "tracker_delay_since" to "Desde %s",
    "tracker_before" to "Antes",
    "tracker_after" to "Después",
    "tracker_photo_cd" to "Foto: %s",
    "tracker_new_photos" to "  +%d nuevas",
    "tracker_stage_completed" to "Completada el %s",
    "tracker_stage_in_progress_since" to "En progreso desde el %s",
    "tracker_stage_in_progress" to "En progreso",
    "tracker_photo_one" to "1 foto",
    "tracker_photo_n" to "%d fotos",
    "tracker_cd_expand" to "Ver detalles de la fase",
    "tracker_cd_collapse" to "Ocultar detalles de la fase",
    "tracker_working_on_it" to "Trabajando en ello: %s",
    "analytics_title_earnings" to "Mis ganancias",
    "analytics_title_fleet" to "Mi flota",
    "analytics_empty" to "Aún no hay entregas. Los vehículos que traigas al taller aparecerán aquí.",
    "analytics_my_dropoffs" to "Mis entregas",
    "analytics_cars_dropped" to "Autos entregados",
    "analytics_in_repair" to "En reparación",
    "analytics_completed" to "Completados",
    "analytics_total_owed" to "Total que te deben",
    "analytics_ready_pickup" to "Listo para recoger en el taller",
    "analytics_ready_pickup_hint" to "Recoge tu cheque o pago en el taller.",
    "analytics_your_share" to "Tu porcentaje: %s%%",
    "analytics_fleet_value" to "Valor de la flota",
    "analytics_fleet_value_hint" to "Valor total de reparación de tu flota",
    "analytics_all_dropoffs" to "Todas las entregas",
    "analytics_plate" to "Placa %s",
    "analytics_dropped_on" to "Entregado el %s",
    "analytics_revenue_share" to "%1\$s × %2\$s%%",
    "analytics_payment_ready" to "Pago listo — recógelo en el taller"
)
