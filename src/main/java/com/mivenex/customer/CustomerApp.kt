package com.mivenex.customer

import android.app.Application
import com.mivenex.customer.ui.AppContainer
import com.mivenex.customer.update.UpdateChecker

open class CustomerApp : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        UpdateChecker.apiClient = container.apiClient
        UpdateChecker.appVersion = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
    }
}
