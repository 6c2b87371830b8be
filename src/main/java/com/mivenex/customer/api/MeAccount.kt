/*
 * Serializable account record whose fields all default to null, so any key missing from the JSON
 * decodes as null.
 */
package com.mivenex.customer.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * consents stays an untyped JsonObject, so its contents are never checked against a schema.
 */
@Serializable
data class MeAccount(
    val id: String? = null,
    val username: String? = null,
    val customerName: String? = null,
    val accountType: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val lastLogin: Long? = null,
    val consents: JsonObject? = null,
    val billingPayer: String? = null,
)
