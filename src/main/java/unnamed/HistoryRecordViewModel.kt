/*
 * View model that holds the chosen device record and reloads its history through the base class's
 * loadHistory. Until a record is set, refreshHistory passes null.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

internal class HistoryRecordViewModel : DeviceViewModel() {
    /**
     * Renaming the JVM accessors avoids a signature clash with the explicit getDeviceRecord and
     * setDeviceRecord functions, which use the same property.
     */
    var deviceRecord: MiviRaDeviceRecord? = null
        @JvmName("deviceRecord") get
        @JvmName("deviceRecord") set
    fun getDeviceRecord() = deviceRecord
    fun setDeviceRecord(record: MiviRaDeviceRecord?) { deviceRecord = record }

    override fun logSyncSkipped(source: String) {
        logger.log(Log.DEBUG, "HistoryRecordViewModel.syncHistoryRecordList 不用执行更新列表操作 by $source")
    }

    fun refreshHistory() {
        loadHistory(deviceRecord)
    }

    override fun onCleared() {
        super.onCleared()
        logger.log(Log.DEBUG, "HistoryRecordViewModel.onCleared()")
    }
}

internal typealias HistoryDeviceViewModel = HistoryRecordViewModel
