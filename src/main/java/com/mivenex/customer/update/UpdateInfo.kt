package com.mivenex.customer.update

import kotlinx.serialization.Serializable

/** The backend's answer to the version check; [downloadUrl] is where the new version is fetched. */
@Serializable
data class UpdateInfo(
    val maintenance: Boolean = false,
    val maintenanceMessage: String = "",
    val mandatory: Boolean = false,
    val updateAvailable: Boolean = false,
    val latestVersionName: String? = null,
    val changelog: String? = null,
    val downloadUrl: String? = null,
)
