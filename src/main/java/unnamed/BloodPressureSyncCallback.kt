/*
 * Turns each blood pressure reading received from a watch into a stored and uploaded record. The
 * receiver runs the parent handling first. It then drops the reading unless the user is logged in
 * and the device address has a record proxy. Otherwise it hands the login cid, the device sn and
 * both pressures to a background task. The task saves the reading locally, uploads it, and saves
 * it again marked as synced only when the server answers code 200.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.bean.health.BloodPressureData
import com.mivira.sdk.bean.server.record.BloodPressureRecord
import java.util.Calendar

class BloodPressureSyncCallback : BloodPressureCmdReceiver() {
    override fun onBloodPressure(device: BluetoothDevice, lowPressure: Int, highPressure: Int) {
        super.onBloodPressure(device, lowPressure, highPressure)
        val loginState = LoginStateStore.getLoginState()
        // first of the login state acts as the logged-in flag, and second supplies the cid used
        // below.
        if (!loginState.first) {
            return
        }
        val cid = loginState.second
        val address = device.address
        // Readings from a device with no record proxy are dropped.
        val recordProxy = DeviceRecordManager.getRecordProxy(address) ?: return
        val sn = recordProxy.miviraRecord.device.sn
        val task = BloodPressureUploadTask(cid!!, sn!!, lowPressure, highPressure)
        // Database and network work run on ThreadManager, not on the thread that delivered the
        // reading.
        ThreadManager.getInstance().postRunnable(task)
    }

    class BloodPressureUploadTask(
        private val cid: Int,
        private val sn: String,
        private val lowPressureValue: Int,
        private val highPressureValue: Int
    ): Runnable {
        override fun run() {
            val logger = Logger.tag("HealthData")
            val healthDatabase = HealthDatabase2.getInstance()
            val timeSource = healthDatabase.getTimeSource()
            // 取整点时间
            val timestamp = Calendar.getInstance().apply {
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // Example: a reading taken at 14:37:52.120 is stored at 14:00:00.000, so all readings
            // within one hour share one timestamp.
            val bloodPressureData = BloodPressureData(cid.toLong(), timestamp, lowPressureValue, highPressureValue, 0)
            bloodPressureData.sn = sn
            logger.log(Log.DEBUG, "保存血压 = ${timeSource.getTimestamp(bloodPressureData)} = $bloodPressureData")
            // Saved before the upload, so the reading is kept locally even if the request fails.
            healthDatabase.bloodPressureDao().save(bloodPressureData)
            val record = BloodPressureRecord()
            record.cid = cid
            record.lowPressureValue = lowPressureValue
            record.highPressureValue = highPressureValue
            record.pulseValue = 0
            record.dataTime = DateFormatUtils.formatTimestamp(timestamp)
            record.sn = sn
            try {
                // execute() blocks until the server answers, which is why this work runs in the
                // posted task.
                val response = ApiClient.createHealthDataApi().uploadBloodPressure(record).execute()
                val baseResponse = response.body()
                // Any other code, an empty body or an exception leaves the local copy as first
                // saved, without the sync flag set here.
                if (baseResponse != null && baseResponse.code == 200) {
                    bloodPressureData.sync = true
                    logger.log(Log.DEBUG, "更新血压 = ${timeSource.getTimestamp(bloodPressureData)} = $bloodPressureData")
                    healthDatabase.bloodPressureDao().save(bloodPressureData)
                }
            } catch (e: Exception) {
                logger.log(Log.ERROR, "上报血压异常 : $e")
            }
        }
    }
}
