/*
 * Listener whose onRecordReceived and onRecordError forward to onRecordAdded and
 * onConnectionChanged, which do nothing unless overridden.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

interface RecordListener {

    fun onRecordReceived(record: MiviRaDeviceRecord) = onRecordAdded(record)

    fun onRecordError(record : MiviRaDeviceRecord, status: ConnectionStatus) = onConnectionChanged(record, status)

    // The names MiviRaDeviceManager implements them under.
    fun onRecordAdded(record: MiviRaDeviceRecord) {}
    fun onConnectionChanged(record: MiviRaDeviceRecord, status: ConnectionStatus) {}
}
