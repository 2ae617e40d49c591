package unnamed

import com.mivira.sdk.SdkCore

/** The watch the phone is connected to, as ContactsUpdateTask asks SdkCore for it. */
fun SdkCore.getConnectedDevice() = WatchManager.getInstance().connectedDevice
