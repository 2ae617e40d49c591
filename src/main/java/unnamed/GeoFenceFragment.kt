package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The geofence page the device page opens (DeviceAction.GeoFence) with the watch's sn under
 * "key_geo_fence_sn"; a geofence alarm (GeofenceHandler) opens it with the alarm's extras too.
 */
class GeoFenceFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_geo_fence, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_geo_fence_sn).text = args.getString("key_geo_fence_sn") ?: ""
        // An alarm opened from the notification carries where and when the watch crossed the fence.
        if (args.containsKey("key_geo_fence_lat")) {
            view.findViewById<TextView>(R.id.tv_geo_fence_alarm).text = getString(
                R.string.geo_fence_alarm_at, args.getString("key_geo_fence_time") ?: "",
                args.getDouble("key_geo_fence_lat"), args.getDouble("key_geo_fence_lon")
            )
        }
    }
}

/** What ChartSettings' geofence handler does with an alarm GeofencingActivity hands it: opens the geofence page. */
object GeofenceHandler {
    fun handleGeofence(context: android.content.Context, bundle: Bundle) {
        com.jieli.healthaide.ui.ContentActivity.A(context, GeoFenceFragment::class.java.canonicalName, bundle)
    }
}

fun ChartSettings.getGeofenceHandler() = GeofenceHandler
