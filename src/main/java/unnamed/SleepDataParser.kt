/*
 * Handles sleep data for the health pipeline. handleRawData unpacks a seven-byte summary frame
 * into Bundle extras. saveParsedData later reads those keys back to update that day's
 * HealthDailyData row and batch-inserts any SleepData entries. uploadData sends per-day sleep
 * stats to the server and marks them synced. The extras must be filled by handleRawData before
 * saveParsedData runs, or the stat row falls back to zeros or is skipped. All storage goes through
 * the HealthDatabase2 singleton.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.jieli.component.utils.ValueUtil
import com.mivira.sdk.bean.health.HealthDailyData
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.sleep.SleepData
import com.mivira.sdk.bean.health.sleep.SleepStatData
import com.mivira.sdk.bean.server.sleep.SleepDailyDetail
import com.mivira.sdk.bean.server.sleep.SleepDailyRecord
import java.util.Calendar
import java.util.Date

/**
 * 睡眠数据解析器
 */
class SleepDataParser : BaseHealthParser() {
    /**
     * handleRawData writes these Bundle keys and saveParsedData reads them back; both sides use
     * these constants, so one edit here changes both.
     */
    companion object {
        private const val RAW_KEY_SLEEP_GRADE = "key_sleep_grade"
        private const val RAW_KEY_DEEP_SLEEP_RATIO = "key_deep_sleep_ratio"
        private const val RAW_KEY_LIGHT_SLEEP_RATIO = "key_light_sleep_ratio"
        private const val RAW_KEY_REM_RATIO = "key_rem_ratio"
        private const val RAW_KEY_ALL_DURATION_APPRAISE = "key_all_duration_appraise"
        private const val RAW_KEY_DEEP_SLEEP_DURATION_APPRAISE = "key_deep_sleep_duration_appraise"
        private const val RAW_KEY_LIGHT_SLEEP_DURATION_APPRAISE = "key_light_sleep_duration_appraise"
        private const val RAW_KEY_REM_DURATION_APPRAISE = "key_rem_duration_appraise"
        private const val RAW_KEY_DEEP_SLEEP_GRADE = "key_deep_sleep_grade"
        private const val RAW_KEY_AWAKE_TIME = "key_awake_time"
    }

    init {
        setLogger(Logger2.tag("HealthDataParser/睡眠"))
    }

    override fun getDataType(): Int {
        return 5
    }

    override fun clearCache(cid: Int) {
        HealthDatabase2.getInstance().sleepDao.deleteByCid(cid)
    }

    override fun handleRawData(
        type: Int,
        subType: Int,
        length: Int,
        dataArray: ByteArray,
        extras: Bundle
    ) {
        // A frame is unpacked only when type and subType are both 255 and length is at least
        // seven. Any other frame adds nothing to extras.
        if (type == 255 && subType == 255 && length >= 7) {
            val sleepGrade = ValueUtil.byteToInt(dataArray[0])
            val deepSleepRatio = ValueUtil.byteToInt(dataArray[1])
            val lightSleepRatio = ValueUtil.byteToInt(dataArray[2])
            val remRatio = ValueUtil.byteToInt(dataArray[3])
            // This byte is kept raw because it packs four 2-bit fields, which the masks below pick
            // out.
            val appraise = dataArray[4]
            val deepSleepGrade = ValueUtil.byteToInt(dataArray[5])
            val awakeTime = ValueUtil.byteToInt(dataArray[6])

            extras.putInt(RAW_KEY_SLEEP_GRADE, sleepGrade)
            extras.putInt(RAW_KEY_DEEP_SLEEP_RATIO, deepSleepRatio)
            extras.putInt(RAW_KEY_LIGHT_SLEEP_RATIO, lightSleepRatio)
            extras.putInt(RAW_KEY_REM_RATIO, remRatio)
            // The four fields are masked but not shifted down, so each keeps its bit position. For
            // a byte 0xE4, toInt gives -28, and the masks give 192, 32, 4 and 0. Sign extension
            // from toInt has no effect because each mask clears the high bits.
            extras.putInt(RAW_KEY_ALL_DURATION_APPRAISE, appraise.toInt() and 0xC0)
            extras.putInt(RAW_KEY_DEEP_SLEEP_DURATION_APPRAISE, appraise.toInt() and 0x30)
            extras.putInt(RAW_KEY_LIGHT_SLEEP_DURATION_APPRAISE, appraise.toInt() and 0x0C)
            extras.putInt(RAW_KEY_REM_DURATION_APPRAISE, appraise.toInt() and 0x03)
            extras.putInt(RAW_KEY_DEEP_SLEEP_GRADE, deepSleepGrade)
            extras.putInt(RAW_KEY_AWAKE_TIME, awakeTime)
        }
    }

    /**
     * Adds nothing to entities, so any SleepData stored by saveParsedData must already be in the
     * healthData list it receives.
     */
    override fun parseData(
        type: Int,
        data: ByteArray,
        entities: ArrayList<HealthData>,
        calendar: Calendar,
        subType: Int,
        extras: Bundle
    ) {
        // 无需处理
    }

    /**
     * Uses the database's current cid, not one passed in, together with sn.
     */
    override fun deleteOldData(sn: String) {
        val cid = HealthDatabase2.getInstance().getCurrentCid()
        val delete = HealthDatabase2.getInstance().sleepDao.deleteBySn(sn, cid)
        getLogger().log(Log.DEBUG, "睡眠旧数据删除 : $delete")
    }

    override fun saveParsedData(
        cid: Int,
        startTime: Long,
        healthData: ArrayList<HealthData>,
        extras: Bundle
    ) {
        val db = HealthDatabase2.getInstance()
        // 保存睡眠统计数据
        val statDao = db.getHealthDailyDataDao()
        // Any non-empty bundle triggers the stat write. A key that handleRawData never set reads
        // back as 0 through the getInt default.
        if (!extras.isEmpty) {
            val sleepGrade = extras.getInt(RAW_KEY_SLEEP_GRADE, 0)
            val deepSleepRatio = extras.getInt(RAW_KEY_DEEP_SLEEP_RATIO, 0)
            val lightSleepRatio = extras.getInt(RAW_KEY_LIGHT_SLEEP_RATIO, 0)
            val remRatio = extras.getInt(RAW_KEY_REM_RATIO, 0)
            val allDurationAppraise = extras.getInt(RAW_KEY_ALL_DURATION_APPRAISE, 0)
            val deepSleepDurationAppraise = extras.getInt(RAW_KEY_DEEP_SLEEP_DURATION_APPRAISE, 0)
            val lightSleepDurationAppraise = extras.getInt(RAW_KEY_LIGHT_SLEEP_DURATION_APPRAISE, 0)
            val remDurationAppraise = extras.getInt(RAW_KEY_REM_DURATION_APPRAISE, 0)
            val deepSleepGrade = extras.getInt(RAW_KEY_DEEP_SLEEP_GRADE, 0)
            val awakeTime = extras.getInt(RAW_KEY_AWAKE_TIME, 0)
            // Find-or-create on cid and startTime, so a repeated save for the same day overwrites
            // one row instead of adding another.
            var stat = statDao.findByCidAndStartTime(cid.toLong(), startTime)
            if (stat == null) {
                stat = HealthDailyData().apply {
                    this.startTime = startTime
                    this.cid = cid.toLong()
                }
            }
            stat.sleepGrade = sleepGrade
            stat.deepSleepRatio = deepSleepRatio
            stat.lightSleepRatio = lightSleepRatio
            stat.remRatio = remRatio
            stat.allDurationAppraise = allDurationAppraise
            stat.deepSleepDurationAppraise = deepSleepDurationAppraise
            stat.lightSleepDurationAppraise = lightSleepDurationAppraise
            stat.remDurationAppraise = remDurationAppraise
            stat.deepSleepGrade = deepSleepGrade
            stat.awakeTime = awakeTime
            statDao.save(stat)
            getLogger().log(Log.DEBUG, "${DateFormats.formatTimestamp(startTime)} 睡眠统计数据 :")
            stat.printSleepAnalysis()
        }

        // 保存睡眠数据
        val sleepDataList = arrayListOf<SleepData>()
        // Only SleepData instances are kept, and other HealthData types are ignored. The insert is
        // skipped when none are found.
        if (healthData.isNotEmpty()) {
            healthData.forEach {
                if (it is SleepData) {
                    sleepDataList.add(it)
                }
            }
        }
        if (sleepDataList.isNotEmpty()) {
            db.getSleepDao().insertSleepData(sleepDataList)
        }

    }


    /** RealTimeDataSyncTask's name for uploadData. */
    fun uploadSleepData(cid: Int) = uploadData(cid)

    override fun uploadData(cid: Int) {
        val db = HealthDatabase2.getInstance()
        val sleepStatDao = db.getSleepStatDao()
        val syncList = sleepStatDao.getSleepStatList(
            cid.toLong(), false
        )
        if (syncList.isEmpty()) return

        val dataDayFormat = DateFormatUtils.getDateFormat("yyyy-MM-dd")
        // uploadSleepRecord catches its own exceptions, so one failed request does not stop the
        // loop over the remaining stats.
        syncList.forEach { stat: SleepStatData ->
            getLogger().log(Log.DEBUG, "未上报的睡眠数据 : $stat")
            // 跳过没统计的数据
            if (stat.totalSleepMinutes == 0) return@forEach

            val sleepStartTime = stat.sleepStartTime
            val sleepEndTime = stat.sleepEndTime
            val startTime = stat.startTime

            // Minutes are sent as seconds, so 90 light-sleep minutes become 5400. Type 2 goes with
            // the light-sleep seconds and type 1 with the deep-sleep seconds.
            val duration1 = stat.lightSleepMinutes * 60  // 浅睡 sec
            val duration4 = stat.deepSleepMinutes * 60   // 深睡 sec
            val day: String = dataDayFormat.format(Date(startTime))
            val detail1 = SleepDailyDetail().apply {
                type = 2
                duration = duration1.toLong()
            }
            val detail4 = SleepDailyDetail().apply {
                type = 1
                duration = duration4.toLong()
            }
            val sleepDataList: ArrayList<SleepDailyDetail> = arrayListOf()
            sleepDataList.add(detail1)
            sleepDataList.add(detail4)
            val sleepDailyRecord = SleepDailyRecord().apply {
                this.cid = cid.toLong()
                sn = stat.sn
                dataDay = day

                // A zero timestamp is sent as an empty string rather than a formatted time.
                if (sleepStartTime == 0L) {
                    this.sleepStartTime = ""
                } else {
                    this.sleepStartTime = DateFormatUtils.formatTimestamp(sleepStartTime)
                }
                if (sleepEndTime == 0L) {
                    this.sleepEndTime = ""
                } else {
                    this.sleepEndTime = DateFormatUtils.formatTimestamp(sleepEndTime)
                }
                this.sleepDataList = sleepDataList
            }
            val result = uploadSleepRecord(sleepDailyRecord)
            // 网络请求异常的数据不更新同步状态, 其余结果都标记为已同步
            if (result != 2) {
                // A result of 3, which includes a missing response body, also sets sync here, the
                // same as success.
                stat.sync = true
                sleepStatDao.saveSleepStat(stat)
            }
            getLogger().log(
                Log.INFO,
                "上报睡眠数据 ${describeResult(result)}, 更新数据库完成"
            )
        }
        getLogger().log(Log.INFO, "睡眠上报成功, 应该清除掉睡眠图表的缓存")
        // This runs once whenever the list was non-empty, whatever each record's upload result
        // was.
        CacheManager.clearCache()
    }

    /**
     * 上报睡眠数据
     * @param record SleepDailyRecord
     * @return Int 1: 上报成功, 2: 请求异常, 3: 上报失败
     */
    fun uploadSleepRecord(record: SleepDailyRecord): Int {
        // Maps the outcome to 1, 2 or 3. A 200 code in the body gives 1, any other code or a null
        // body gives 3, and any exception while building or running the call gives 2.
        try {
            val api = ApiClient.createHealthDataApi()
            val response = api.uploadSleepData(record).execute().body() ?: return 3
            val code: Int = response.code
            getLogger().log(Log.INFO, "上报睡眠详情 response code = $code : $record")
            return if (code == 200) 1 else 3
        } catch (e: Exception) {
            getLogger().log(Log.ERROR, "上报睡眠详情 : ${e.message} : $record", e)
            return 2
        }
    }
}
