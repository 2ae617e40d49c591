/*
 * Callbacks for connection progress: one when connecting starts, one per state change.
 */
package unnamed

interface ConnectionListener {
    fun onConnecting()
    fun onConnectionChanged(event: ConnectionEvent)
}

typealias ConnectionEvent = DeviceConnectionState
