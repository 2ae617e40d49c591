/*
 * Fans out address results from one location client, built from the app config, to every
 * registered listener. The client's callback is wired in when the object is first initialized, and
 * startScan starts the client so results begin to arrive.
 */
package unnamed

object AddressDispatcher {
    private val client: LocationClient = AppInfoProvider.config.createClient()

    init {
        client.setAddressListener(object : AddressListener {
            override fun onAddress(latitude: Double, longitude: Double, address: String) {
                dispatchAddress(latitude, longitude, address)
            }
        })
    }

    private val addressListeners: ArrayList<AddressListener> = arrayListOf()

    fun dispatchAddress(latitude: Double, longitude: Double, address: String) {
        // Iterates over a snapshot, so a listener that adds or removes listeners during its
        // callback does not disturb this loop.
        val listeners = addressListeners.toList()
        for (i in 0 until listeners.size) {
            listeners[i].onAddress(latitude, longitude, address)
        }
    }

    fun addAddressListener(addressListener: AddressListener) {
        addressListeners.add(addressListener)
    }

    fun removeAddressListener(addressListener: AddressListener) {
        addressListeners.remove(addressListener)
    }

    fun startScan() {
        client.start()
    }
}
