/*
 * Turns blood-oxygen samples from a device health entity into BloodOxygenData rows, then stores
 * them, prunes old rows and uploads unsynced rows in batches. HealthDataParser.parseEntity calls
 * parseData once per timed block. saveParsedData keeps only the BloodOxygenData items for the DAO.
 * uploadData later reads unsynced rows, sends them fifty at a time and marks the accepted ones
 * synced in a single update.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.mivira.sdk.bean.health.BloodOxygenData
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.server.health.HealthDataRecord
import java.util.Calendar

class BloodOxygenParser : HealthDataParser() {
    /**
     * Must match the entity's first byte, or parseEntity rejects the entity.
     */
    override fun getDataType(): Int = 4

    override fun clearCache(cid: Int) {
        DatabaseHolder.getInstance().bloodOxygenDao.clearCache(cid)
    }

    override fun parseData(
        cid: Int,
        data: ByteArray,
        entities: java.util.ArrayList<HealthData>,
        calendar: Calendar,
        intervalMillis: Int,
        extras: Bundle
    ) {
        // Each byte is one sample stamped at the end of its interval, so in a block starting at
        // 08:00 with a 5-minute interval the first byte gets 08:05 and the second 08:10.
        var previousTime = calendar.timeInMillis
        for (item in data) {
            // Read unsigned, 0 to 255. A zero means no reading and is skipped, but the clock still
            // advances past it.
            val value = item.toInt() and 0xFF
            val time = previousTime + intervalMillis
            if (value != 0) {
                // Samples more than seven days old are logged but not stored.
                val filteredByPassedTime = isOlderThanWeek(time)
                val filteredInfo = if (filteredByPassedTime) ", filtered by passed time" else ""
                logger.log(Log.DEBUG, "from ${CommonUtils.formatTimestamp(previousTime)} to ${CommonUtils.formatTimestamp(time)}, 血氧 = $value$filteredInfo")
                if (!filteredByPassedTime) {
                    // Integer seconds, so 300000 ms gives 300; uploadData multiplies this back by
                    // 1000 to get the interval's start.
                    val durationSeconds = intervalMillis / 1000
                    val bloodOxygenData = BloodOxygenData(cid.toLong(), time, value.toDouble()).apply {
                        this.durationSeconds = durationSeconds
                    }
                    entities.add(bloodOxygenData)
                }
            }
            previousTime = time
        }
    }

    override fun deleteOldData(sn: String) {
        // Removes every stored blood-oxygen row before the database's cutoff time and logs how
        // many were deleted.
        val cutoffTime = DatabaseHolder.getInstance().cutoffTime()
        val count = DatabaseHolder.getInstance().bloodOxygenDao.deleteBefore(cutoffTime)
        logger.log(Log.DEBUG, "血氧旧数据删除 : $count")
    }

    override fun saveParsedData(cid: Int, timestamp: Long, healthData: java.util.ArrayList<HealthData>, extras: Bundle) {
        val bloodOxygenList = arrayListOf<BloodOxygenData>().apply {
            healthData.forEach {
                if (it is BloodOxygenData) add(it)
            }
        }

        val savedResult = DatabaseHolder.getInstance().bloodOxygenDao.insertAll(bloodOxygenList)
        logger.log(Log.DEBUG, "保存血氧数据到DB : $savedResult")
    }

    override fun uploadData(cid: Int) {
        val bloodOxygenDao = DatabaseHolder.getInstance().bloodOxygenDao
        val records = bloodOxygenDao.queryRecords(cid, false)
        if (records.isNullOrEmpty()) {
            return
        }
        val unSyncRecords = ArrayList<BloodOxygenData>()
        val count = records.size
        // With 120 records the loop sends 0–50, 50–100 and 100–120, then stops because to has
        // reached count.
        val maxSize = 50
        var from = 0
        var to: Int
        while (true) {
            to = from + maxSize
            if (to >= count) {
                to = count
            }
            val sub = records.subList(from, to)
            logger.log(Log.DEBUG, "sub from $from to $to = $sub")
            val list = ArrayList<HealthDataRecord>().apply {
                sub.forEach {
                    logger.log(Log.DEBUG, "还未上报的血氧数据 : $it")
                    val durationMillis = it.durationSeconds * 1000L
                    // The stored time is the end of the sample's interval.
                    val beginTime = CommonUtils.formatTimestamp(it.startTime - durationMillis)
                    val endTime = CommonUtils.formatTimestamp(it.startTime)
                    val healthDataRecord = HealthDataRecord().apply {
                        this.cid = it.cid.toInt()
                        type = getRecordType()
                        value = it.value.toInt()
                        startTime = beginTime
                        this.endTime = endTime
                        duration = durationMillis
                        sn = it.sn
                    }
                    add(healthDataRecord)
                }
            }

            var uploaded = false
            try {
                // Any exception, including a missing response body, is logged and leaves uploaded
                // false.
                val api: HealthDataApi = ApiClient.createHealthDataApi()
                val restResponse =
                    api.uploadHealthDataBatch(list).execute().body()
                        ?: throw RuntimeException("上报健康数据 responseBody is null")
                val code = restResponse.code
                val message = restResponse.msg ?: ""
                logger.log(
                    Log.INFO,
                    "上报 response code = $code, message = $message : $list"
                )
                uploaded = code == 200
            } catch (e: java.lang.Exception) {
                logger.log(
                    Log.ERROR,
                    "上报 exception = ${e.message} : $list"
                )
            }
            // Only a batch the server took (code 200) is marked synced; the rest are sent again
            // with the next upload.
            if (uploaded) {
                sub.forEach { it.sync = true }
                // Despite the list's name, these are the records just marked synced; they are
                // written back in one update after the loop.
                unSyncRecords.addAll(sub)
            }

            if (to >= count) {
                break
            }
            from = to
        }
        if (!unSyncRecords.isNullOrEmpty()) {
            bloodOxygenDao.updateAll(unSyncRecords)
        }
    }

    init {
        // Sets the inherited lateinit logger, which the base class never assigns; parsing or
        // logging before this throws.
        logger = LogFactory.tag("HealthDataParser/血氧")
    }

    /**
     * The record type sent to the server, which differs from this parser's data type of 4.
     */
    fun getRecordType(): Int {
        return 3
    }
}
