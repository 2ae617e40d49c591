package com.mivira.sdk.bean.device

/** One device's record with the watch data kept for it. */
class MiviRaDeviceRecordProxy {
    lateinit var miviraRecord: MiviRaDeviceRecord
    lateinit var watchData: WatchData
}
