/*
 * Base for device health-data parsers. parseEntity checks an entity's header, then walks its timed
 * blocks and hands each block to the subclass's parseData, which appends to one shared list. The
 * other hooks do nothing by default. Subclasses must set logger before parseEntity runs.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.jieli.jl_rcsp.util.CHexConver
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.HealthEntity
import java.util.Calendar

abstract class HealthDataParser {
    companion object

    /**
     * Maps result codes 1 to 3 to labels for success, timeout and error; any other code gives
     * Unknown.
     */
    fun describeResult(result: Int): String {
        return when (result) {
            1 -> "成功"
            2 -> "超时"
            3 -> "异常"
            else -> "Unknown"
        }
    }

    abstract fun getDataType(): Int

    abstract fun parseData(cid: Int, data: ByteArray, entities: ArrayList<HealthData>, calendar: Calendar, intervalMillis: Int, extras: Bundle)

    open fun handleReservedBytes(reservedBytes: ByteArray, extras: Bundle) {}

    open fun handleRawData(type: Int, subType: Int, length: Int, dataArray: ByteArray, extras: Bundle) {}

    open fun deleteOldData(sn: String) {}

    open fun saveParsedData(cid: Int, timestamp: Long, healthData: ArrayList<HealthData>, extras: Bundle) {}

    open fun uploadData(cid: Int) {}

    open fun clearCache(cid: Int) {}

    /**
     * Seven days is 604,800,000 ms, which is within Int range, so this product does not overflow.
     */
    open fun isOlderThanWeek(timestamp: Long): Boolean = System.currentTimeMillis() - timestamp > 7 * 24 * 60 * 60 * 1000

    fun parseEntity(cid: Int, entity: HealthEntity, extras: Bundle): ArrayList<HealthData> {
        val healthDataList = ArrayList<HealthData>()
        val data = entity.data
        var position = 0
        // 长度超过 15 字节且首字节为数据类型时才解析
        if (data == null || data.size <= 15 || data[position++].toInt() != getDataType()) {
            logger.log(Log.DEBUG, "解析前检验未通过")
            return healthDataList
        }
        // Header layout: type byte, two-byte year, month, day, three skipped bytes, interval in
        // minutes and two reserved bytes, so the blocks begin at offset 11.
        val year: Int = CHexConver.bytesToInt(data[position++], data[position++])
        val month: Int = data[position++].toInt() and 0xff
        val day = data[position++].toInt() and 0xff
        // 第 5~7 字节不参与解析
        position += 3
        // An interval byte of 5 gives 300000 ms.
        val intervalMillis = (data[position].toInt() and 0xff) * 60 * 1000
        position += 1

        val reservedBytes = ByteArray(2)
        System.arraycopy(entity.data, position, reservedBytes, 0, reservedBytes.size)
        // todo: 暂未解析保留字节
        handleReservedBytes(reservedBytes, extras)
        position += 2

        val calendar = Calendar.getInstance()
        // Each block is a 4-byte head (hour, minute, two-byte length) followed by length data
        // bytes. A cut-off head or a length running past the end stops parsing and keeps the
        // earlier results.
        while (position + 4 <= data.size) {
            val temp = ByteArray(4)
            System.arraycopy(data, position, temp, 0, temp.size)
            var index = 0
            val hour = temp[index++].toInt() and 0xff
            val minute = temp[index++].toInt() and 0xff
            val length = CHexConver.bytesToInt(temp[index++], temp[index++])
            if (length < 0 || position + temp.size + length > data.size) {
                break
            }
            // An hour above 24 or a minute above 60 marks a block of another kind: its head fields
            // go to handleRawData as type and subtype, and the block is skipped.
            if (hour > 24 || minute > 60) {
                val rawData = ByteArray(length)
                System.arraycopy(data, position + temp.size, rawData, 0, rawData.size)
                // 异常数据拦截
                handleRawData(hour, minute, length, rawData, extras)
                position += temp.size + length
                continue
            }

            // One Calendar is reused for all blocks, so parseData must read the time before
            // returning. The data's month is one-based, so 3 becomes Calendar's 2.
            calendar.set(year, month - 1, day, hour, minute)
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val itemData = ByteArray(length)
            System.arraycopy(data, position + temp.size, itemData, 0, itemData.size)
            parseData(cid, itemData, healthDataList, calendar, intervalMillis, extras)
            position += temp.size + itemData.size
        }
        return healthDataList
    }

    /**
     * Unset here. parseEntity logs through it, so a subclass that never assigns it throws when an
     * entity is rejected.
     */
    lateinit var logger: Logging.Logger
    fun formatTimestamp(timeMillis: Long) = CommonUtils.formatTimestamp(timeMillis)
    @JvmName("loggerValue") fun getLogger() = logger
    @JvmName("loggerSet") fun setLogger(value: Logging.Logger) { logger = value }
}

/** SleepDataParser's name for the base parser. */
typealias BaseHealthParser = HealthDataParser
