/*
 * Gets the phone's position once per request and publishes it as a LocationState, both through
 * locationLiveData and through an optional per-call callback. A request checks permission and the
 * provider, then asks for a single current fix. A good fix is converted with CoordinateConverter,
 * stored in the shared app data, and sent to a background reverse geocode. When a step fails,
 * fallbackToCachedLocation answers from the stored location if it is recent enough, and otherwise
 * reports Idle or Loading. Every outcome goes through dispatchResult.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.MutableLiveData
import com.jieli.component.utils.HandlerManager
import com.mivira.sdk.SdkCore
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object MiviRaLocationManager : BaseLocationManager() {
    val tag = tag("DebugLocation")
    private val app = SdkCore.sharedInstance.application
    private val scope = MainScope()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Eight hours, or 28,800,000 ms: the oldest stored fix that fallbackToCachedLocation accepts.
     */
    private val cacheDurationMillis = 8.hours.inWholeMilliseconds
    val locationLiveData = MutableLiveData<LocationState>()
    val instance get() = this

    override fun start() {
        requestLocation()
    }

    private val mainExecutor = Executor { command -> postToMain(command) }

    interface LocationCallback {
        fun onResult(state: LocationState)
    }

    private val listeners = ArrayList<LocationCallback>()

    private val mainHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1 -> {
                val state = LocationState.Loading
                val listener = msg.obj as? LocationCallback
                dispatchResult(state, listener)
                listener?.let { listeners.remove(it) }
            }
        }
        return@Handler true
    }

    private fun postToMain(command: Runnable?) {
        if (command == null) return
        HandlerManager.getInstance().mainHandler.post(command)
    }

    /**
     * Truncates each coordinate to Int and requires both to be above zero, so each must be at
     * least 1.0: (0.9, 120.0) fails, and so does any negative latitude or longitude.
     */
    fun isValidLatLng(lat: Double, lng: Double): Boolean {
        return lat.toInt() > 0 && lng.toInt() > 0
    }

    /**
     * Applies the same coordinate check as isValidLatLng but, unlike fallbackToCachedLocation, no
     * age limit.
     */
    fun getLastKnownLocation(): Location? {
        val loc = SdkCore.sharedInstance.appDataViewModel.lastLocation ?: return null
        val isOk = loc.latitude.toInt() > 0 && loc.longitude.toInt() > 0
        return if (isOk) loc else null
    }

    fun requestLocation() {
        tag.log(Log.ERROR, "getLocation called")
        requestLocationWithCallback(null)
    }

    @SuppressLint("MissingPermission")
    fun requestLocationWithCallback(listener: LocationCallback?) {
        tag.log(Log.ERROR, "getLocation with listener called")
        if (!hasLocationPermission()) {
            dispatchResult(LocationState.Unavailable, listener)
            return
        }
        // Android 12 and later use the fused provider; older versions use the network provider.
        val provider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S /* Android 12*/) {
            LocationManager.FUSED_PROVIDER
        } else {
            LocationManager.NETWORK_PROVIDER
        }
        // A throw here is treated the same as a disabled provider.
        val enabled = try {
            locationManager.isProviderEnabled(provider)
        } catch (e: Exception) {
            tag.log(Log.ERROR, "isProviderEnabled exception", e)
            false
        }
        tag.log(Log.DEBUG, "provider : $provider, isProviderEnabled ? $enabled")
        if (!enabled) {
            fallbackToCachedLocation(listener)
            return
        }

        try {
            val cancellationSignal = CancellationSignal()
            // Requests a single fix; the consumer runs on the main thread through the app's main
            // executor.
            LocationManagerCompat.getCurrentLocation(locationManager, provider, cancellationSignal, ContextCompat.getMainExecutor(app)) { location ->
                onLocationResult(listener, location)
            }
        } catch (e: Exception) {
            tag.log(Log.DEBUG, "LocationManagerCompat.getCurrentLocation exception : $e")
            fallbackToCachedLocation(listener)
        }
    }

    /**
     * Returns the converted [lat, lng] pair only if it passes isValidLatLng, and throws otherwise;
     * onLocationResult catches the throw and keeps the unconverted location.
     */
    private fun geo84toCgc02(lat84: Double, lng84: Double): DoubleArray {
        val cgc002Location = CoordinateConverter.convert(lat84, lng84)
        val newLat = cgc002Location[0]
        val newLng = cgc002Location[1]
        if (isValidLatLng(newLat, newLng)) {
            return cgc002Location
        }
        throw RuntimeException("坐标转换后经纬度异常 : $newLat, $newLng")
    }

    fun hasLocationPermission(): Boolean {
        val hasFine = ContextCompat.checkSelfPermission(app, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(app, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        // Either fine or coarse permission is enough.
        return hasFine || hasCoarse
    }

    private fun onLocationResult(
        listener: LocationCallback?,
        oldLoc: Location?
    ) {
        val threadName = Thread.currentThread().name
        tag.log(Log.DEBUG, "getCurrentLocation : $oldLoc : $threadName")
        // A null fix, or one that fails isValidLatLng, is answered from the cache instead.
        if (oldLoc == null || !isValidLatLng(oldLoc.latitude, oldLoc.longitude)) {
            fallbackToCachedLocation(listener)
            return
        }
        // Geocoding starts in the background with the coordinates as received, before conversion.
        reverseGeocode(oldLoc)

        // On a failed conversion the original location is used as is
        val newLoc = try {
            val (newLat, newLng) = geo84toCgc02(oldLoc.latitude, oldLoc.longitude)
            // Copies the fix so that its time and other fields carry over and only the coordinates
            // change.
            Location(oldLoc).apply {
                latitude = newLat
                longitude = newLng
            }
        } catch (e: Exception) {
            oldLoc
        }
        saveLocation(newLoc)

        val state = LocationState.LocationResult(newLoc)
        dispatchResult(state, listener)
    }

    fun saveLocation(loc: Location) {
        // When the device brand is VIVO, in any letter case, the location is not stored.
        val shouldDrop = Build.BRAND.equals("VIVO", ignoreCase = true)
        if (shouldDrop) return
        SdkCore.sharedInstance.appDataViewModel.saveLocation(loc)
    }

    /**
     * Answers in this order: the stored fix if it passes isValidLatLng and is under eight hours
     * old (a fix from 3 hours ago is used, one from 9 hours ago is not); otherwise Idle when
     * location services are off; otherwise Loading. A stored fix is dispatched without any further
     * conversion.
     */
    fun fallbackToCachedLocation(listener: LocationCallback?) {
        val gpcLoc = SdkCore.sharedInstance.appDataViewModel.lastLocation
        val cachedLoc: Location? = if (gpcLoc != null) {
            val lat = gpcLoc.latitude
            val lng = gpcLoc.longitude
            val time = gpcLoc.time
            val readableTime = formatTimestamp(time)
            var cacheValid = isValidLatLng(lat, lng)
            if (cacheValid) {
                val now = System.currentTimeMillis()
                cacheValid = (now - time) < cacheDurationMillis
            }
            tag.log(Log.DEBUG, "latestLocation : $lat : $lng : $readableTime : cacheValid ? $cacheValid")
            if (cacheValid) gpcLoc else null
        } else {
            null
        }

        if (cachedLoc != null) {
            dispatchResult(LocationState.LocationResult(cachedLoc), listener)
            return
        }
        val isOpened = LocationManagerCompat.isLocationEnabled(locationManager)
        if (!isOpened) {
            tag.log(Log.DEBUG, "未打开定位")
            dispatchResult(LocationState.Idle, listener)
            return
        }
        dispatchResult(LocationState.Loading, listener)
    }

    fun refreshLocation() {
        // Does nothing on VIVO devices; on other devices it behaves the same as requestLocation.
        val drop = Build.BRAND.equals("VIVO", ignoreCase = true)
        if (drop) return
        requestLocation()
    }

    private class LocationExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            tag.log(Log.ERROR, "地理反查异常", exception)
        }
    }

    fun reverseGeocode(location: Location) {
        // Created with the CoroutineExceptionHandler key, so it acts as the launched coroutine's
        // handler and logs any uncaught exception.
        val handler = LocationExceptionHandler(CoroutineExceptionHandler)
        val latitude = location.latitude
        val longitude = location.longitude
        scope.launch(handler) {
            val geocoder = Geocoder(app, Locale.getDefault())

            // This Geocoder lookup blocks, so it runs on IO; a throw yields a null address.
            @Suppress("DEPRECATION") val address = withContext(Dispatchers.IO) {
                try {
                    geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()
                } catch (e: Exception) {
                    tag.log(Log.DEBUG, "地理反查异常 : $e")
                    null
                }
            }

            var province = address?.adminArea   // 省份
            var city = address?.subAdminArea   // 市级
            // City falls back from subAdminArea to locality to province; province and city are
            // only logged.
            if (city.isNullOrEmpty()) {
                city = address?.locality  // 市级
            }
            if (city.isNullOrEmpty()) {
                city = province // 市级
            }
            if (province == null) province = ""
            if (city == null) city = ""

            var detailedAddress: String? = address?.featureName ?: ""
            tag.log(Log.DEBUG, "地理反查 : 省=$province, 市=$city : 详细地址=$detailedAddress")
            // Only a non-empty featureName is saved, together with the coordinates it was looked
            // up for.
            if (detailedAddress.isNullOrEmpty()) return@launch

            saveAddress(latitude, longitude, detailedAddress)
        }
    }

    /**
     * A usable stored fix (with no age check) is published directly; otherwise Loading is
     * published and a fresh request starts.
     */
    fun notifyLastKnownLocation() {
        val location = getLastKnownLocation()
        if (location == null) {
            locationLiveData.postValue(LocationState.Loading)
            requestLocation()
            return
        }
        locationLiveData.postValue(LocationState.LocationResult(location))
    }

    /**
     * Because this uses postValue, any thread may call it; the callback runs synchronously on the
     * calling thread.
     */
    fun dispatchResult(state: LocationState, listener: LocationCallback?) {
        locationLiveData.postValue(state)
        listener?.onResult(state)
    }
}
