/*
 * Parses step records from a device payload into StepData entities, stores them and uploads
 * unsynced rows. parseData turns each 6-byte record into step, distance and calorie values over
 * consecutive time slots. saveParsedData inserts the StepData items of the parsed list. uploadData
 * sends unsynced rows in chunks of 50 and marks the accepted ones as synced. Every database step
 * goes through DatabaseHolder's stepDao, and an accepted chunk also clears StepChartCache.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.jieli.jl_rcsp.util.CHexConver
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.step.StepData
import java.util.Calendar

class StepDataParser : HealthDataParser() {

    init {
        logger = LogFactory.tag("HealthDataParser/步数")
    }

    override fun getDataType(): Int {
        return 9
    }

    /**
     * Removes all stored step rows for the given tag.
     */
    override fun clearCache(tag: Int) {
        val stepDao = DatabaseHolder.getInstance().stepDao
        stepDao.clearByType(tag)
    }

    override fun parseData(
        tag: Int,
        data: ByteArray,
        entities: ArrayList<HealthData>,
        calendar: Calendar,
        todayZoneOffset: Int,
        extras: Bundle
    ) {
        // Each record fills one slot of length todayZoneOffset, and the first slot ends at the
        // calendar time. With calendar time T, the first record spans T - offset to T and the next
        // spans T to T + offset. Trailing bytes short of a full record are ignored, and data under
        // 6 bytes parses nothing. The device distance is multiplied by 10.
        var endTime = calendar.timeInMillis
        // 每条记录 6 bytes
        val maxIndex = data.size - 6
        // 解析步数数据
        for (i in 0..maxIndex step 6) {
            // 解析步数，前2 bytes
            val step = CHexConver.bytesToInt(data[i], data[i + 1])
            // 解析距离，中间2 bytes
            val distance = CHexConver.bytesToInt(data[i + 2], data[i + 3]) * 10
            // 解析能量，后2 bytes
            val caloric = CHexConver.bytesToInt(data[i + 4], data[i + 5])
            val startTime = endTime - todayZoneOffset
            // A record with all three values zero is skipped, but its slot is still consumed
            // below.
            if (step != 0 || distance != 0 || caloric != 0) {
                // The age check uses endTime + todayZoneOffset, not the record's own end. A
                // filtered record is logged but not added.
                val filterExpiration = isOlderThanWeek(endTime + todayZoneOffset)
                val filterMmsg = if (filterExpiration) ", filtered by passed time" else ""
                logger.log(
                    Log.DEBUG,
                    "from ${formatTimestamp(startTime)} to ${formatTimestamp(endTime)}, " +
                        "步数 = $step, 能量 = $caloric, 距离 = $distance$filterMmsg"
                )

                // 只保留未过期的数据
                if (!filterExpiration) {
                    // The tag becomes the entity's first constructor value as a Long; startTime is
                    // the slot start.
                    val stepData = StepData(tag.toLong(), startTime)
                    stepData.endTime = endTime
                    stepData.step = step
                    stepData.distance = distance
                    stepData.caloric = caloric
                    stepData.source = 2
                    entities.add(stepData)
                }
            }
            // Advances for every record, kept or skipped, so later records stay aligned to their
            // own slots.
            endTime += todayZoneOffset
        }
    }

    /**
     * Deletes rows for this sn using DatabaseHolder's retentionMillis; the DAO's result is only
     * logged.
     */
    override fun deleteOldData(sn: String) {
        val stepDao = DatabaseHolder.getInstance().stepDao
        val retentionMillis = DatabaseHolder.getInstance().retentionMillis
        val deleteBySn = stepDao.deleteBySn(sn, retentionMillis)
        logger.log(Log.DEBUG, "步数旧数据删除 : $deleteBySn")
    }

    override fun saveParsedData(
        dataType: Int,
        mills: Long,
        healthData: ArrayList<HealthData>,
        extras: Bundle
    ) {
        // Non-step entries in healthData are ignored. Only StepData items are inserted, in one
        // insertAll call.
        val stepData = ArrayList<StepData>()
        for (data in healthData) {
            if (data is StepData) {
                stepData.add(data)
            }
        }
        val out = DatabaseHolder.getInstance().stepDao.insertAll(stepData)
        logger.log(Log.DEBUG, "${CommonUtils.formatDate(mills)} : 保存步数数据 = $out")
    }

    override fun uploadData(tag: Int) {
        val stepDao = DatabaseHolder.getInstance().stepDao
        val unsyncedData = stepDao.queryUnsynced(tag.toLong(), notNull = false)
        if (unsyncedData.isNullOrEmpty()) {
            return
        }
        val syncDataList = ArrayList<StepData>()
        // For example, 120 unsynced rows go out as [0,50), [50,100) and [100,120). With exactly
        // 100 rows, the second chunk reaches 100 and is the last one.
        val chunkSize = 50
        val totalSize = unsyncedData.size
        var fromIndex = 0
        while (true) {
            val endIndex = fromIndex + chunkSize
            val isLastData = endIndex >= totalSize
            val toIndex = if (isLastData) totalSize else endIndex
            val subList = unsyncedData.subList(fromIndex, toIndex)
            logger.log(Log.DEBUG, "sub from $fromIndex to $toIndex = $subList")

            val stepUploadBeans = ArrayList<StepUploadBean>()
            val stepDataConverter = StepDataConverter()
            for (stepData in subList) {
                logger.log(Log.DEBUG, "还未上报的步数数据 : $stepData")
                stepUploadBeans.add(stepDataConverter.convert(stepData))
            }

            var uploaded = false
            try {
                // execute() runs the request synchronously, so uploadData blocks its thread once
                // per chunk.
                val responseEntity = ApiClient.getService()
                    .uploadSteps(stepUploadBeans).execute().body()

                if (responseEntity != null) {
                    val code = responseEntity.code
                    val message = responseEntity.msg ?: ""
                    logger.log(Log.INFO, "上报 response code = $code, message = $message : $stepUploadBeans")

                    // Only a response code of 200 counts as accepted. Any other code leaves the
                    // chunk unsynced without throwing.
                    uploaded = code == 200
                    if (code == 200) {
                        logger.log(Log.INFO, "步数上报成功, 应该清除掉步数图表的缓存")
                        // 如果步数上报成功，应该清除掉图表数据缓存。
                        StepChartCache.clear()
                    }
                } else {
                    // A missing body is thrown here and caught just below, so it is handled like a
                    // network failure.
                    throw RuntimeException("上报健康数据 responseBody is null")
                }
            } catch (e: Exception) {
                // The error is logged and the loop continues with the next chunk, so one failed
                // chunk does not stop the rest.
                logger.log(Log.ERROR, "上报 exception = ${e.message} : $stepUploadBeans")
            }

            // Only a chunk the server took is marked synced; the rest are sent again next time.
            if (uploaded) for (stepData in subList) {
                stepData.sync = true
                syncDataList.add(stepData)
            }

            // Synced flags from all accepted chunks are written in one updateAll, and only after
            // the last chunk.
            if (isLastData) {
                if (!CommonUtils.isEmpty(syncDataList)) {
                    stepDao.updateAll(syncDataList)
                }
                // 检查是否所有数据都已经同步
                val result = stepDao.queryUnsynced(tag.toLong(), notNull = false)
                if (!result.isNullOrEmpty()) {
                    logger.log(Log.DEBUG, "检查结果, 未上报步数 : ${result.size}")
                    for (s in result) {
                        logger.log(Log.DEBUG, "> 未上报步数 : $s")
                    }
                } else {
                    logger.log(Log.DEBUG, "检查结果, 所有步数都已上报")
                }
                break
            }
            // The next chunk starts where this one ended.
            fromIndex = toIndex
        }
    }
}
