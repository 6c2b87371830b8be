/*
 * Carries an activation code and a contact string as a kotlinx-serializable data class.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable

@Serializable data class ActivationVerifyRequest(val code: String, val contact: String)
