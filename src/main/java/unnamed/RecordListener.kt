package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

interface RecordListener {

    fun onRecordReceived(record: MiviRaDeviceRecord)

    /**
     * The record is passed back together with the failing connection status.
     */
    fun onRecordError(record : MiviRaDeviceRecord, status: ConnectionStatus)
}
