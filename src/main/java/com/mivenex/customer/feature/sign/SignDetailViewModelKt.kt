package com.mivenex.customer.feature.sign

/** Consent text version sent with each signature submission. */
const val ESIGN_CONSENT_VERSION = "esign-2026-01"
