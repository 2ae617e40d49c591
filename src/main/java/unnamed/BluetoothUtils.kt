package unnamed

/** The watch link's state as the sync tasks ask for it. */
object BluetoothUtils {
    fun isOtaInProgress(): Boolean = WatchManager.getInstance().isOtaInProgress

    fun isConnected(): Boolean = WatchManager.getInstance().isConnected
}
