/*
 * Holds the state for picking a QR code image and sending its URL to the watch entry in device.
 * onParseUrl decodes the image in viewModelScope and sets parseResult to a state code: 3 when the
 * uri is missing or nothing decodes, 1 with the URL when it is accepted, 4 when canSend rejects
 * it. sendToThirdApp sends only when device is set and the state is 1, then moves step to 1 and,
 * 500 ms later, to 2. If device is still null when onParseUrl runs, every decoded result is
 * accepted.
 */
package unnamed

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jieli.component.utils.HandlerManager
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date

class SendThirdAppQrCodeViewModel : ViewModel() {

    var device: ThirdAppQrCode? = null

    /**
     * Starts at state 0 with an empty URL, which sendToThirdApp treats as nothing to send.
     */
    val parseResult = DefaultValueState<QrCodeResult> { QrCodeResult(0, "") }

    val step = ValueLiveData<Int>(STEP_IDLE)

    fun onParseUrl(uri: Uri?) {
        if (uri == null) {
            parseResult.value = QrCodeResult(3, "")
            return
        }
        viewModelScope.launch {
            val application = AppContextHolder.get().application
            val result = try {
                QrCodeImageDecoder.decode(application, uri)
            } catch (e: Exception) {
                Logger2.tag("ThirdApp").log(Log.ERROR, "decodeImage ex = $e")
                null
            }
            // Also reached when decoding threw, in which case result is null and state 3 follows.
            Logger2.tag("ThirdApp").log(Log.ERROR, "decodeImage result = $result")
            if (result.isNullOrEmpty()) {
                parseResult.value = QrCodeResult(3, "")
            } else {
                val device = this@SendThirdAppQrCodeViewModel.device
                if (null == device) {
                    parseResult.value = QrCodeResult(1, result)
                } else {
                    if (canSend(device, result)) {
                        //验证通过
                        parseResult.value = QrCodeResult(1, result)
                    } else {
                        //验证不通过
                        parseResult.value = QrCodeResult(4, "")
                    }
                }
            }
        }
    }

    fun sendToThirdApp() {
        val device = this@SendThirdAppQrCodeViewModel.device
        val result = parseResult.value
        if (null != device && result.state == 1) {
            val url = result.url
            CommandSender.sendCommand(
                "发送二维码url给手表",
                QrCodeUrlPacket.create(device.type, device.index, url)
            )
            step.value = STEP_SUCCESS
            // The delayed update to 2 is posted without any check, so it runs even if the state
            // has changed since.
            HandlerManager.getInstance().mainHandler.postDelayed({ step.value = 2 }, 500)
        }
    }


    /**
     * 根据设备的类型和索引查找设备关联的二维码来源应用,
     * 从来源应用中获取到二维码解析中需要验证的url,
     * 判断二维码的url是否匹配设备关联的url
     */
    fun canSend(device: ThirdAppQrCode, url: String): Boolean {
        val deviceType = device.type
        val situation = device.index

        // Example: type 2 with index 1 selects CardPrimaryUrlFilter; type 1 with index 3, or any
        // type other than 1 or 2, falls back to AllowAllUrlFilter.
        val filter = (if (deviceType.toInt() == 1) {
            when (situation.toInt()) {
                1 -> WalletPrimaryUrlFilter()
                2 -> WalletSecondaryUrlFilter()
                else -> null
            }
        } else if (deviceType.toInt() == 2) {
            when (situation.toInt()) {
                1 -> CardPrimaryUrlFilter()
                2 -> CardSecondaryUrlFilter()
                else -> null
            }
        } else {
            null
        }) ?: AllowAllUrlFilter()

        return filter.matches(url)
    }

    /**
     * 创建拍照保存的照片文件
     */
    fun createPhotoFile(): File? {
        val application = AppContextHolder.get().application
        // With no device the type is 0, so the file name prefix is "pic".
        val type = device?.type?.toInt() ?: 0

        val filename = when (type) {
            2 -> "card"
            1 -> "wallet"
            else -> "pic"
        }
        // For example, type 1 gives "wallet_" followed by a millisecond-precision timestamp and
        // ".jpg".
        val fileName = "${filename}_${CommonUtils.getDateFormat("yyyyMMdd_HHmmssSSS").format(Date())}.jpg"
        val path = FileDirUtils.createDirPath("钱包_卡包.showChoosePhotoDialog", application, "pictures")
        // Returns null when no directory path is produced; otherwise only the File object is
        // built, not the file on disk.
        if (path.isNullOrEmpty()) return null
        val picFile = File(path + File.separator + fileName)
        return picFile
    }

    /**
     * Type 1 searches RecordRepository and type 2 searches CardRepository, matching on index only
     * and taking the first hit; any other type returns null.
     */
    fun findDevice(type: Byte, index: Byte): ThirdAppQrCode? = if (type.toInt() == 1) {
        RecordRepository.queryAll().find { it.index == index }
    } else if (type.toInt() == 2) {
        CardRepository.queryAll().find { it.index == index }
    } else null

    companion object {
        private const val STEP_IDLE = 0
        private const val STEP_SUCCESS = 1
    }
}
