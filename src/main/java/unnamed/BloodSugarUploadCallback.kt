/*
 * Completes one blood-sugar upload. HTTP and server failures are only logged, so the local record
 * stays unsynced. On success, the record's sync flag is set and the record is written again
 * through the DAO.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData

class BloodSugarUploadCallback(
    private val label: String,
    private val data: BloodSugarData,
    private val repository: BloodSugarDao,
) : ApiCallback<Any>(label) {
    override fun onHttpFailed(code: Int, msg: String?) {
        LogFactory.logger("BloodSugar").log(Log.DEBUG, "$label onHttpFailed : $code : $msg")
    }

    override fun onServerFailed(code: Int, msg: String?) {
        LogFactory.logger("BloodSugar").log(Log.DEBUG, "$label onServerFailed : $code : $msg")
    }

    override fun onSuccess(data: Any?) {
        LogFactory.logger("BloodSugar").log(Log.DEBUG, "$label success : $data")
        // 上报之后，更新DB
        this.data.sync = true
        // The same instance that was first inserted is inserted again with sync = true; the
        // returned value is logged as rows.
        val rows = repository.insert(this.data)
        LogFactory.logger("BloodSugar").log(Log.DEBUG, "上报血糖成功, 更新DB : $rows : ${this@BloodSugarUploadCallback.data.toString()}")
    }
}
