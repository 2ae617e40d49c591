/*
 * Finishes the presenter's task and unregisters itself from the presenter's device manager on the
 * first connection state other than 2, while state 2 is ignored.
 */
package unnamed

import android.bluetooth.BluetoothDevice

class BluetoothStateListener(
    private val finishListener: FinishListener,
    private val baseDeviceActivityPresenter: BaseDeviceActivityPresenter
) : BtStateCallback() {
    override fun onConnectionStateChanged(device: BluetoothDevice?, state: Int) {
        // 状态不为 2 时结束任务并注销回调
        if (state != 2) {
            finishListener.onFinish()
            baseDeviceActivityPresenter.bluetoothManager.deviceManager.removeBtStateCallback(this)
        }
    }
}
