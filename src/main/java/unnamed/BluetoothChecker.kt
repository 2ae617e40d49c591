package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.Log
import com.jieli.bluetooth_connect.util.BluetoothUtil

/** Whether the phone's Bluetooth is on. */
object BluetoothChecker {
    fun isEnabled(context: Context?): Boolean = BluetoothUtil.isBluetoothEnable()
}

/** Switches the phone's Bluetooth on when it is off. */
object BluetoothOpener {
    @SuppressLint("MissingPermission")
    fun open() {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (!adapter.isEnabled) adapter.enable()
    }
}

/** Requests the app makes before a job that needs Bluetooth: it is switched on, then the job runs. */
object RequestCenter {
    fun getInstance() = this
    fun getHandler() = this

    fun request(name: String, callback: Runnable) {
        Logger.tag("RequestCenter").log(Log.DEBUG, "request $name")
        BluetoothOpener.open()
        callback.run()
    }
}
