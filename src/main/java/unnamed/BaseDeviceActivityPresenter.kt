/*
 * Base task that, on construction, registers a BluetoothStateListener for itself on the shared
 * WatchManager's device manager.
 */
package unnamed

abstract class BaseDeviceActivityPresenter(
    finishListener: FinishListener
) : BaseTask(finishListener) {
    val bluetoothManager: WatchManager = WatchManager.getInstance()

    init {
        bluetoothManager.deviceManager.addBtStateCallback(
            BluetoothStateListener(finishListener, this)
        )
    }
}
