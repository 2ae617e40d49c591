/*
 * Turns a device's heart-rate byte stream into timed HeartRateData entries, saves them with an
 * optional resting rate, and uploads unsynced entries in batches. parseData reads one byte per
 * interval slot. handleReservedBytes puts a resting rate into the shared Bundle, and
 * saveParsedData reads it to update the day's HealthDailyData before saving the entries.
 * uploadData sends unsynced rows 50 at a time and marks as synced only rows from batches answered
 * with code 200.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.mivira.sdk.bean.health.HealthDailyData
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.HeartRateData
import com.mivira.sdk.bean.server.health.HealthDataRecord
import java.util.Calendar

class HeartRateDataParser : HealthDataParser() {
    init {
        logger = Logger2.tag("HealthDataParser/心率")
    }

    /**
     * 需要上报的数据类型
     */
    fun getRecordType(): Int {
        // Sent as HealthDataRecord.type for each row that uploadData builds.
        return 1
    }

    override fun getDataType(): Int {
        return 3
    }

    override fun clearCache(cid: Int) {
        val db = HealthDatabase2.getInstance()
        val heartRateDao = db.heartRateDao
        heartRateDao.deleteByType(cid)
    }

    override fun parseData(
        cid: Int,
        data: ByteArray,
        entities: ArrayList<HealthData>,
        calendar: Calendar,
        interval: Int,
        extras: Bundle
    ) {
        // Slots run back to back from the calendar time: with interval 60000, the third byte
        // covers start+120000 to start+180000 and is stored at start+180000.
        var startMillis = calendar.timeInMillis
        for (b in data) {
            // Masking reads the byte as 0..255, so 0xC8 gives 200 instead of -56. A 0 marks an
            // empty slot that adds no entry but still moves the time on.
            val value = (b.toInt() and 0xff)
            val endMillis = startMillis + interval
            if (value != 0) {
                // The week check uses the slot end, which is the same time stored in the entity.
                val expired = isOlderThanWeek(endMillis)
                logger.log(
                    Log.DEBUG,
                    "from " + DateFormatUtils.formatTimestamp(startMillis - interval) + " to " + DateFormatUtils.formatTimestamp(
                        startMillis
                    ) + ", 心率 = " + value + (if (expired) ", filtered by passed time" else "")
                )
                if (!expired) {
                    // Whole seconds only, so an interval under 1000 ms gives a duration of 0.
                    val seconds = interval / 1000
                    // The stored time is the slot end, and uploadData gets the start back by
                    // subtracting durationSeconds.
                    val hr = HeartRateData(cid.toLong(), endMillis, value.toDouble())
                    hr.durationSeconds = seconds
                    entities.add(hr)
                }
            }
            startMillis = endMillis
        }
    }

    override fun handleReservedBytes(reservedBytes: ByteArray, extras: Bundle) {
        // Only the first reserved byte is read, so the array must hold at least one byte.
        val b0 = reservedBytes[0]
        if ((b0.toInt() and 0xff) != 0xFF) { // 如果广播不为0xFF, 那么认为是静息心率
            // Set only here, so saveParsedData touches the daily record only when this byte was
            // not 0xFF.
            extras.putInt(KEY_RESTING_HEART_RATE, b0.toInt() and 0xff)
        }
    }

    override fun deleteOldData(sn: String) {
        val db = HealthDatabase2.getInstance()
        val cutoffTime = db.cutoffTime
        val heartRateDao = db.heartRateDao
        // Deletes this sn's rows older than the database's cutoffTime. The count is only logged.
        val deleted = heartRateDao.deleteBySnBefore(sn, cutoffTime)
        logger.log(Log.DEBUG, "心率旧数据删除 : $deleted")
    }

    override fun saveParsedData(
        cid: Int,
        startTime: Long,
        healthData: ArrayList<HealthData>,
        extras: Bundle
    ) {
        val db = HealthDatabase2.getInstance()
        val heartRateDao = db.heartRateDao
        val healthDailyDataDao = db.healthDailyDataDao
        // 保存静息心率数据
        if (extras.containsKey(KEY_RESTING_HEART_RATE)) {
            val restingHeartRate = extras.getInt(KEY_RESTING_HEART_RATE, 0)
            val device = cid

            // 查询是否存在该设备在这一天的记录
            var dailyData = healthDailyDataDao.query(device.toLong(), startTime)

            // An existing record keeps its other fields, and only its resting rate is overwritten
            // below.
            if (dailyData == null) {
                // 创建一个新的 DailyData 实体
                dailyData = HealthDailyData()
                dailyData.startTime = startTime
                dailyData.cid = device.toLong()
            }

            // 更新或插入静息心率
            dailyData.restingHeartRate = restingHeartRate.toDouble()
            healthDailyDataDao.save(dailyData)
            logger.log(
                Log.DEBUG,
                "${DateFormats.formatDate(startTime)} : 静息心率 = $restingHeartRate"
            )
        }

        // 保存所有心率数据到数据库
        val heartRateDataList = ArrayList<HeartRateData?>()
        for (healthData in healthData) {
            // Entries of other HealthData subtypes in the list are skipped.
            if (healthData is HeartRateData) {
                heartRateDataList.add(healthData)
            }
        }
        val inserted = heartRateDao.saveAll(heartRateDataList)
        logger.log(Log.DEBUG, "${DateFormats.formatDate(startTime)} : 保存心率数据 = $inserted")
    }

    override fun uploadData(cid: Int) {
        val db = HealthDatabase2.getInstance()
        val heartRateDao = db.heartRateDao

        // 获取尚未同步的数据列表
        val notSyncedData =
            heartRateDao.queryUnsynced(cid, false)
        // With nothing unsynced, no network call is made.
        if (notSyncedData.isNullOrEmpty()) {
            return
        }

        val modifyList = ArrayList<HealthData?>()
        val dataSize = notSyncedData.size

        // 分批处理同步数据
        val batchSize = 50 // 每批次数量
        var start = 0

        while (true) {
            var end = start + batchSize
            // True for the last batch. end is clamped to dataSize so that subList stays inside the
            // list.
            val subList = end >= dataSize
            if (subList) end = dataSize
            val subData = notSyncedData.subList(start, end)
            logger.log(Log.DEBUG, "sub from $start to $end = $subData")

            val upload = ArrayList<HealthDataRecord>()
            for (record in subData) {
                logger.log(Log.DEBUG, "还未上报的心率数据 : $record")
                val hdr = HealthDataRecord()
                hdr.cid = record.cid.toInt()
                hdr.type = getRecordType()
                // The stored Double is truncated to Int for the upload.
                hdr.value = record.value.toInt()
                val nd = record.durationSeconds.toLong()
                val et = record.startTime
                // The stored time is the slot end, so the start is the end minus the duration,
                // and 60 seconds before 10:03 gives 10:02.
                val st = et - nd * 1000
                val startTime = DateFormatUtils.formatTimestamp(st)
                val endTime = DateFormatUtils.formatTimestamp(et)
                hdr.startTime = startTime
                hdr.endTime = endTime
                hdr.duration = nd
                hdr.sn = record.sn
                upload.add(hdr)
            }
            var uploaded = false
            try {
                // Synchronous execute() blocks the calling thread until the response arrives.
                val response = ApiClient.service.uploadHealthDataBatch(upload).execute()
                val body = response.body()
                if (body == null) {
                    // This is thrown into the catch below, so the batch is left unsynced.
                    throw RuntimeException("上报健康数据 responseBody is null")
                }
                val code = body.code
                val message0 = body.msg
                val message = if (message0 == null) "" else message0
                logger.log(Log.INFO, "上报 response code = $code, message = $message : $upload")
                // 如果上报成功, 清理心率图表的缓存
                uploaded = code == 200
                if (code == 200) {
                    logger.log(Log.INFO, "心率上报成功, 应该清除掉心率图表的缓存")
                    HeartRateChartCache.clear()
                }
            } catch (e: Exception) {
                // A failed batch is only logged, and the loop still goes on to try the later
                // batches.
                logger.log(Log.ERROR, "上报 exception = ${e.message} : $upload")
            }
            // 准备需要更新状态的数据: only a batch the server took; the rest are sent again next time.
            if (uploaded) for (healthData in subData) {
                healthData.sync = true
                modifyList.add(healthData)
            }
            if (subList) {
                break
            }
            start = end
        }

        // 批量更新同步状态
        if (!DateFormats.isEmpty(modifyList)) {
            // Runs once, after every batch has been tried, and covers only rows from accepted
            // batches.
            val markSynced = heartRateDao.markSynced(modifyList)
            logger.log(
                Log.INFO,
                "需要更新的数据量 = " + modifyList.size + ", 完成更新的数据量 = " + markSynced
            )
        }
    }

    companion object {
        private const val KEY_RESTING_HEART_RATE = "key_resting_heart_rate"
    }
}
