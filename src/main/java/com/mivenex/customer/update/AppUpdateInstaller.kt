package com.mivenex.customer.update

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands the update to the system: the download address opens in the device's installer or browser. */
object AppUpdateInstaller {
    fun apply(context: Context, info: UpdateInfo) {
        val url = info.downloadUrl ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
