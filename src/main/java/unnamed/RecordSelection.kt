package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/** The remembered device records and the index of the one to show, -1 for none. */
data class RecordSelection(val records: ArrayList<MiviRaDeviceRecord>, val index: Int)
