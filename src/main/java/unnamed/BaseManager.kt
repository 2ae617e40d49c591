package unnamed

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.mivira.sdk.bean.gps.MiviRaLatLng
import java.util.concurrent.CopyOnWriteArrayList

/** The phone's location during a sport (SportsLocationService): GPS fixes go to the listeners. */
open class BaseManager {
    interface Listener {
        fun onLocationChanged(location: MiviRaLatLng?) {}
        fun onProviderEnabled(provider: String?) {}
        fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        fun onLocationRealData(newMiviRaLatLng: List<MiviRaLatLng?>?) {}
        fun onTraceRealData(tracePacks: TracePacks?) {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var locationManager: LocationManager? = null
    private val gpsListener = android.location.LocationListener { location ->
        val point = MiviRaLatLng(location.latitude, location.longitude)
        for (listener in listeners) listener.onLocationChanged(point)
    }

    open fun initialize(context: Context) {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    open fun startLocation() {
        locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, gpsListener, Looper.getMainLooper())
    }

    open fun stopLocation() {
        locationManager?.removeUpdates(gpsListener)
    }

    open fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    open fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}

/** The trace points a sport's map would draw, in order. */
class TracePacks(val points: List<MiviRaLatLng> = emptyList())

/** The app's managers as SportsLocationService reaches them: a location manager for each sport session. */
object ManagerProvider {
    fun getLocationManager(): BaseManager = BaseManager()
}

fun ChartSettings.getManagerProvider() = ManagerProvider

/** A MutableLiveData the sport view model posts to. */
class SettableLiveData<T> : androidx.lifecycle.MutableLiveData<T>()
