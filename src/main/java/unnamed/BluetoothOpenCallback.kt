/*
 * Logs at error level whether the Bluetooth-enable activity came back with RESULT_OK; any other
 * result code is logged as failure.
 */
package unnamed

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

object BluetoothOpenCallback : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        Log.e("Innocent", "打开蓝牙 ${if (result.resultCode == Activity.RESULT_OK) "成功" else "失败"}")
    }
}
