package unnamed

/**
 * The location source AddressDispatcher listens to: each start() asks the app's location manager
 * once and hands a located fix, with the last reverse-geocoded address, to the listener.
 */
class LocationClient {
    private var listener: AddressListener? = null

    fun setAddressListener(listener: AddressListener) {
        this.listener = listener
    }

    fun start() {
        MiviRaLocationManager.requestLocationWithCallback(object : MiviRaLocationManager.LocationCallback {
            override fun onResult(state: LocationState) {
                if (state !is LocationState.LocationResult) return
                val location = state.location
                listener?.onAddress(location.latitude, location.longitude, MiviRaLocationManager.lastAddress?.third ?: "")
            }
        })
    }
}
