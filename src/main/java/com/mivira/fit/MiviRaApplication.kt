package com.mivira.fit

import android.app.Application
import com.mivira.sdk.SdkCore
import unnamed.ChartSettings
import unnamed.HealthApplication

/**
 * The application the manifest names: registers the app's page router, then starts the app
 * layer and the watch SDK layer.
 */
class MiviRaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ChartSettings.activityRouter = MiviRaActivityRouter()
        HealthApplication.setupWebViewDataDirectory(this)
        HealthApplication.obtainInstance().init(this)
        SdkCore.getSharedInstance().init(this)
    }
}
