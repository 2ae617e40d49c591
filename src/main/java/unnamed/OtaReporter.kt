/*
 * Gathers one firmware OTA attempt into an OtaRecord and uploads it. The calls go in order:
 * setDeviceInfo and start before the update, finish after it, then report; report does nothing
 * unless start has stored a start time.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.upgrade.OtaRecord

class OtaReporter {
    private val record: OtaRecord

    /**
     * Kept as milliseconds so that the duration can be worked out in finish.
     */
    private var startTimeMillis: Long = 0L
    private var endTimeMillis: Long = 0L

    init {
        // Each reporter is for firmware and takes the cid of the login at construction.
        record = OtaRecord().apply {
            apkType = ApkType.Firmware.code
            cid = LoginStateHolder.getCid()
        }
    }

    /**
     * 设置设备信息
     */
    fun setDeviceInfo(mac: String, sn: String, deviceType: String, currentVersion: String) {
        record.apply {
            this.mac = mac
            this.sn = sn
            this.deviceTypeCode = deviceType
            this.previousApkVersion = currentVersion
        }
    }

    fun start(targetVersion:String,apkUrl:String){
        startTimeMillis = System.currentTimeMillis()
        record.apply {
            startTime = CommonUtils.formatTimestamp(startTimeMillis)
            this.targetApkVersion = targetVersion
            this.apkUrl = apkUrl
        }
    }

    /**
     * @param success true: status 1, false: status 0
     */
    fun finish(success: Boolean, errorMsg: String?) {
        endTimeMillis = System.currentTimeMillis()
        record.apply {
            endTime = CommonUtils.formatTimestamp(endTimeMillis)
            // Whole seconds, rounded down: a start at 1,000 ms and an end at 95,500 ms give 94.
            duration = ((endTimeMillis - startTimeMillis) / 1000).toInt()
            status = if (success) 1 else 0
            this.errorMsg = errorMsg
        }
    }

    fun report(){
        // Zero means start was never called, so there is nothing to upload.
        if (startTimeMillis <= 0L) return
        val logger = defaultLogger
        logger.log(Log.INFO, "开始上报OTA结果 : $record")
        // The upload goes out through ApiErrorCallback; only the success path is overridden here.
        ApiClient.getApi().uploadOtaRecord(record).subscribe(ReportCallback(logger))
    }

    private class ReportCallback(logger: Logger) : ApiErrorCallback<Any?>(logger, "上报OTA结果") {
        override fun onSuccess(data: Any?) {
            defaultLogger.log(Log.DEBUG, "$description onSuccess : $data")
        }
    }
}
