package com.mivira.sdk.bean.sport

import unnamed.CommonUtils
import java.nio.ByteBuffer
import java.util.Calendar

/**
 * Reads a sport session from the watch's sport-record small file (type 2), big-endian:
 * type(1) = 2, start year(2) month(1) day(1) hour(1) minute(1) second(1), sport type(1),
 * duration s(4), steps(4), distance m(4), calories kcal(2), altitude m(2, signed).
 * The start sits in the first 30 bytes, which SportRecordSyncTask reads to check for the file.
 */
object SportRecordParser {
    private const val FILE_TYPE = 2

    /** Start time and sport type only; startTime stays "" when the bytes are not a sport record. */
    fun fromHeader(data: ByteArray): SportRecord {
        val record = SportRecord()
        val start = startMillis(data) ?: return record
        record.startTime = CommonUtils.formatTimestamp(start)
        record.sportType = data[8].toInt() and 0xff
        return record
    }

    /** The whole session; every chip model writes the same layout. The stop time is start + duration. */
    @Suppress("UNUSED_PARAMETER")
    fun from(data: ByteArray, chipModel: Int): SportRecord {
        val record = fromHeader(data)
        val start = startMillis(data) ?: return record
        val buffer = ByteBuffer.wrap(data, 9, data.size - 9)
        record.duration = buffer.int
        record.step = buffer.int
        record.distance = buffer.int
        record.calories = buffer.short.toInt() and 0xffff
        record.altitude = buffer.short.toFloat()
        record.stopTime = CommonUtils.formatTimestamp(start + record.duration * 1000L)
        return record
    }

    private fun startMillis(data: ByteArray): Long? {
        if (data.size < 9 || data[0].toInt() != FILE_TYPE) return null
        val buffer = ByteBuffer.wrap(data, 1, 7)
        val calendar = Calendar.getInstance()
        calendar.set(buffer.short.toInt() and 0xffff, (buffer.get().toInt() and 0xff) - 1, buffer.get().toInt() and 0xff,
            buffer.get().toInt() and 0xff, buffer.get().toInt() and 0xff, buffer.get().toInt() and 0xff)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
