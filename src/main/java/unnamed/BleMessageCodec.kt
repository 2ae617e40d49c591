package unnamed

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage

/** Reads fields out of a watch's BLE advertisement. */
object BleMessageCodec {
    private const val TYPE_SHORT_NAME = 0x08
    private const val TYPE_COMPLETE_NAME = 0x09

    /**
     * The local name in the advertisement's AD structures (length, type, data), the complete name
     * before the short one; null when it carries neither.
     */
    fun extractName(message: BleScanMessage): String? {
        val data = message.rawData ?: return null
        var shortName: String? = null
        var i = 0
        while (i < data.size) {
            val length = data[i].toInt() and 0xFF
            if (length == 0 || i + length >= data.size) break
            val type = data[i + 1].toInt() and 0xFF
            val value = String(data, i + 2, length - 1, Charsets.UTF_8)
            if (type == TYPE_COMPLETE_NAME) return value
            if (type == TYPE_SHORT_NAME) shortName = value
            i += length + 1
        }
        return shortName
    }
}
