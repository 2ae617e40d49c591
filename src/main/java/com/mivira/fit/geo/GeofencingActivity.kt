/*
 * Handles an incoming intent carrying geofence extras and then closes itself at once. onCreate and
 * onNewIntent both route the intent through handleIntent. The bundle goes to the geofence handler
 * from ChartSettings only when its description extra matches the expected marker.
 */
package com.mivira.fit.geo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.jieli.component.utils.SystemUtil
import unnamed.BaseActivity
import unnamed.ChartSettings
import unnamed.LayoutIds
import unnamed.getGeofenceHandler

class GeofencingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        setContentView(LayoutIds.activity_geofencing)
        handleIntent(intent)
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent?.extras?.let { bundle ->
            handleGeofenceBundle(bundle)
        }
        // Runs whether or not extras were present or matched, so the activity never stays on
        // screen.
        finish()
    }

    fun handleGeofenceBundle(bundle: Bundle) {
        // A missing description extra is null, which does not equal the marker, so such bundles
        // are ignored.
        if (TextUtils.equals(bundle.getString("key_geo_fence_desc"),
            "geo_fence_desc")) {
            ChartSettings
                .getInstance()
                .getGeofenceHandler()
                .handleGeofence(this, bundle)
        }
    }
}
