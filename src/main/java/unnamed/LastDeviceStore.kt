package unnamed

import com.mivira.sdk.SdkCore

/** Remembers the watch connected last, which the reconnect loop connects again. */
object LastDeviceStore {
    /** Saves the MAC with the SN of its record, so both the MAC and the SN read back. */
    fun saveMac(mac: String) {
        val sn = DeviceRecordManager.getRecordProxy(mac)?.miviraRecord?.device?.sn ?: ""
        SdkCore.getInstance().appDataViewModel.saveConnectedDevice(sn, mac)
    }
}
