/*
 * Holds the English and Spanish display text for the signature screens as two read-only maps from
 * string id to text. Both maps use the same ids, so one id resolves in either language. The ids
 * cover the request list and its sections, the status labels, the messages for a request that can
 * no longer be signed, the signing form with its draw and type modes, and the success texts.
 * Values with %s are format patterns. Under String.format, "sign_version" with "3" gives "Version
 * 3", and "sign_mode_cd_selected" with "Draw" gives "Draw signature mode, selected".
 */
package com.mivenex.customer.ui.i18n

/** Customer mobile: Sign */
val signEn: Map<String, String> = mapOf(
    "sign_title" to "Signatures",
    "sign_empty" to "Nothing to sign. Documents your shop sends for signature appear here.",
    "sign_section_waiting" to "Waiting for you",
    "sign_section_completed" to "Completed",
    "sign_section_other" to "Other",
    "sign_request_fallback_title" to "Signature request",
    "sign_version" to "Version %s",
    "sign_sent" to "Sent %s",
    "sign_signed" to "Signed %s",
    "sign_status_awaiting" to "Awaiting",
    "sign_status_in_progress" to "In progress",
    "sign_status_completed" to "Completed",
    "sign_status_declined" to "Declined",
    "sign_status_expired" to "Expired",
    "sign_status_returned" to "Returned",
    "sign_detail_title" to "Sign document",
    "sign_already_signed" to "This document has already been signed.",
    "sign_declined_msg" to "This request was declined.",
    "sign_expired_msg" to "This request has expired.",
    "sign_returned_msg" to "This request was returned to your shop.",
    "sign_unavailable_msg" to "This request is no longer available to sign.",
    "sign_document_version" to "Document version %s",
    "sign_fields_label" to "Fields to complete",
    "sign_signature_label" to "Signature",
    "sign_clear" to "Clear",
    "sign_typed_name_hint" to "Your typed name from the fields above will be used as your signature.",
    "sign_consent" to "I agree this represents my legal signature",
    "sign_submitting" to "Submitting…",
    "sign_submit" to "Submit signature",
    "sign_type_full_name" to "Type your full name as signature",
    "sign_initials" to "Initials",
    "sign_success_title" to "Signed successfully",
    "sign_success_body" to "A signed copy has been saved to your documents.",
    "sign_draw_first" to "Please draw your signature first.",
    "sign_pad_cd" to "Signature drawing area",
    "sign_here" to "Sign here",
    "sign_mode_draw" to "Draw",
    "sign_mode_type" to "Type",
    "sign_mode_cd_selected" to "%s signature mode, selected",
    "sign_mode_cd" to "%s signature mode"
)

/**
 * Spanish counterpart of signEn, holding the same ids in the same order, so a text missing from
 * one map is easy to spot by comparing the two side by side. Each %s must stay in the translated
 * text, because the argument supplied for it would otherwise be dropped. Word order may move
 * around the placeholder: "Modo de firma %s, seleccionado" puts the mode name in the middle where
 * the English puts it first. mapOf keeps insertion order and, on a repeated key, keeps the last
 * value, so adding an id twice would silently replace the earlier text.
 */
val signEs: Map<String, String> = mapOf(
    "sign_title" to "Firmas",
    "sign_empty" to "No hay nada para firmar. Los documentos que tu taller envíe para firma aparecerán aquí.",
    "sign_section_waiting" to "Esperando tu firma",
    "sign_section_completed" to "Completados",
    "sign_section_other" to "Otros",
    "sign_request_fallback_title" to "Solicitud de firma",
    "sign_version" to "Versión %s",
    "sign_sent" to "Enviado %s",
    "sign_signed" to "Firmado %s",
    "sign_status_awaiting" to "Pendiente",
    "sign_status_in_progress" to "En progreso",
    "sign_status_completed" to "Completado",
    "sign_status_declined" to "Rechazado",
    "sign_status_expired" to "Vencido",
    "sign_status_returned" to "Devuelto",
    "sign_detail_title" to "Firmar documento",
    "sign_already_signed" to "Este documento ya fue firmado.",
    "sign_declined_msg" to "Esta solicitud fue rechazada.",
    "sign_expired_msg" to "Esta solicitud ha vencido.",
    "sign_returned_msg" to "Esta solicitud fue devuelta a tu taller.",
    "sign_unavailable_msg" to "Esta solicitud ya no está disponible para firmar.",
    "sign_document_version" to "Versión del documento %s",
    "sign_fields_label" to "Campos por completar",
    "sign_signature_label" to "Firma",
    "sign_clear" to "Borrar",
    "sign_typed_name_hint" to "Tu nombre escrito en los campos de arriba se usará como tu firma.",
    "sign_consent" to "Acepto que esto representa mi firma legal",
    "sign_submitting" to "Enviando…",
    "sign_submit" to "Enviar firma",
    "sign_type_full_name" to "Escribe tu nombre completo como firma",
    "sign_initials" to "Iniciales",
    "sign_success_title" to "Firmado con éxito",
    "sign_success_body" to "Se guardó una copia firmada en tus documentos.",
    "sign_draw_first" to "Primero dibuja tu firma.",
    "sign_pad_cd" to "Área para dibujar la firma",
    "sign_here" to "Firma aquí",
    "sign_mode_draw" to "Dibujar",
    "sign_mode_type" to "Escribir",
    "sign_mode_cd_selected" to "Modo de firma %s, seleccionado",
    "sign_mode_cd" to "Modo de firma %s"
)
