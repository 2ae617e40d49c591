package unnamed

typealias ByteUtil = ByteFormatter
typealias ByteUtils = ByteFormatter
typealias HexUtils = ByteFormatter

/** Byte helpers of the watch commands: hex text for logs, big-endian numbers on the wire. */
object ByteFormatter {
    /** "0x01,0xFF" for prefix "0x" and separator ","; by default "01 FF". */
    fun toHexString(bytes: ByteArray?, prefix: String = "", separator: String = " "): String =
        bytes?.joinToString(separator) { prefix + "%02X".format(it.toInt() and 0xFF) } ?: "null"

    fun toHexStringWithPrefixAndSep(bytes: ByteArray?, prefix: String, separator: String) = toHexString(bytes, prefix, separator)
    fun toHex(bytes: ByteArray?) = toHexString(bytes)
    fun toHex(value: Long): String = java.lang.Long.toHexString(value)
    fun format(bytes: ByteArray?) = toHexString(bytes)

    /** The bytes as one unsigned big-endian number: {0x01, 0x2C} is 300. */
    fun toInt(bytes: ByteArray): Int = bytes.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }
    fun bytesToInt(bytes: ByteArray) = toInt(bytes)
    fun twoBytesToInt(bytes: ByteArray) = toInt(bytes)

    /** The low two bytes, big-endian: 300 is {0x01, 0x2C}. */
    fun toBytes(value: Int): ByteArray = byteArrayOf((value shr 8).toByte(), value.toByte())
    fun intToTwoBytes(value: Int) = toBytes(value)
}

fun format(bytes: ByteArray?) = ByteFormatter.format(bytes)
@JvmName("formatBytes") fun ByteArray.format() = ByteFormatter.format(this)
fun bytesToInt(bytes: ByteArray) = ByteFormatter.toInt(bytes)
fun Int.intToBytes() = ByteFormatter.toBytes(this)
fun ByteArray.asUnsignedShort() = ByteFormatter.toInt(this)
