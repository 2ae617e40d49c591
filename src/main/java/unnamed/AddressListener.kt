package unnamed

/**
 * Receives a located address. Callers implement it under two names (onAddress, onAddressChanged):
 * each defaults to the other, so an implementation overrides one.
 */
interface AddressListener {
    fun onAddress(latitude: Double, longitude: Double, address: String): Unit = onAddressChanged(latitude, longitude, address)
    fun onAddressChanged(latitude: Double, longitude: Double, address: String): Unit = onAddress(latitude, longitude, address)
}
