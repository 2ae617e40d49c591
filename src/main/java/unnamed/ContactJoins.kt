package unnamed

import com.mivira.sdk.SdkCore

/** The watch the phone is connected to, as ContactsUpdateTask asks SdkCore for it. */
fun SdkCore.getConnectedDevice() = WatchManager.getInstance().connectedDevice

/** The watch's SOS contact (custom command 0x20): {0xFF, 0x20, length, the number's bytes}; an empty number clears it. */
fun CustomCommand.Companion.createSettingSosContactCmd(number: String): com.jieli.jl_rcsp.model.base.CommandBase<com.jieli.jl_rcsp.model.base.BaseParameter, com.jieli.jl_rcsp.model.base.CommonResponse> {
    val bytes = number.toByteArray()
    return com.jieli.jl_rcsp.util.CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x20, bytes.size.toByte(), *bytes))
}
