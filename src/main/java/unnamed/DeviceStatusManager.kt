package unnamed

/** The connected watch's status: null while no watch is connected. */
object DeviceStatusManager {
    fun getInstance() = this

    fun getDeviceStatus2(): DeviceStatus? =
        MiviRaDeviceCache.getLatestRecord()?.takeIf { WatchManager.getInstance().isConnected }?.let { DeviceStatus }

    object DeviceStatus {
        /** The watch's functions can be used: its system has started. */
        fun isFuncEnabled(): Boolean = WatchManager.getInstance().isWatchSystemOk
    }
}
