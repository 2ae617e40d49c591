package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/** Told that a device record was unbound (removed), or that removing it failed. */
interface UnbindCallback {
    fun onRemoved(record: MiviRaDeviceRecord)

    fun onRemoveFailed(record: MiviRaDeviceRecord, code: Int, msg: String?)

    fun onUnbound(record: MiviRaDeviceRecord) = onRemoved(record)
}

typealias RecordRemoveListener = UnbindCallback

/** An UnbindCallback that logs the outcome under the name of the removal. */
class NamedUnbindCallback(val name: String) : UnbindCallback {
    override fun onRemoved(record: MiviRaDeviceRecord) {
        LOG.log(Log.DEBUG, "$name : 已移除 ${record.device.sn}")
    }

    override fun onRemoveFailed(record: MiviRaDeviceRecord, code: Int, msg: String?) {
        LOG.log(Log.ERROR, "$name : 移除 ${record.device.sn} 失败 : $code : $msg")
    }

    private companion object {
        val LOG = LogFactory.tag("UnbindDevice")
    }
}

typealias RemoveReason = NamedUnbindCallback
