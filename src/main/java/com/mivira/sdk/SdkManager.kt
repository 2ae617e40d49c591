package com.mivira.sdk

/** The SDK's current-device handle as the health charts ask for it: the selected watch's sn. */
object SdkManager {
    val instance get() = this
    val deviceManager get() = this
    val sn: String? get() = SdkCore.getInstance().watchDataViewModel.currentSn
    fun getDeviceId() = sn
    fun getCurrentSn() = sn
}
