package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.jl_health_http.HttpClient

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
        if (BluetoothUtil.isBluetoothEnable()) return callback.run()
        // Switching on takes a while: the job runs once the adapter reports that it is on.
        val context = HttpClient.getContext()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) != BluetoothAdapter.STATE_ON) return
                context.unregisterReceiver(this)
                callback.run()
            }
        }, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        BluetoothOpener.open()
    }
}
