package unnamed

/** Base of the location manager: start() begins a lookup; its log tag, time text and the last address found. */
abstract class BaseLocationManager {
    /** The last reverse-geocoded address and where it was found. */
    var lastAddress: Triple<Double, Double, String>? = null
        private set

    abstract fun start()

    fun tag(name: String) = LogFactory.tag(name)

    fun formatTimestamp(time: Long): String = CommonUtils.formatTimestamp(time)

    fun saveAddress(latitude: Double, longitude: Double, address: String) {
        lastAddress = Triple(latitude, longitude, address)
    }
}
