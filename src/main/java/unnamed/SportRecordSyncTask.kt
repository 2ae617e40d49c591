/*
 * Syncs sport records read from a watch into the local health database. existsLocally parses only
 * a record's header and looks for a row with the same user and start time. saveToDb parses the
 * full record, stamps it with the user id, source 2 and the device serial, and inserts it. After
 * all files are parsed, rows for this serial older than the database's expiry time are deleted.
 * Without a logged-in user, existsLocally returns false and saveToDb does nothing.
 */
package unnamed

import android.text.TextUtils
import android.util.Log
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.sport.SportRecordParser
import com.mivira.sdk.db.HealthDatabase

internal class SportRecordSyncTask(
    private val record: MiviRaDeviceRecord,
    finishListener: FinishListener
) : SyncTask(2, "运动记录", finishListener) {

    /**
     * A null serial becomes an empty string, which then tags saved rows and appears in the cleanup
     * query and task name.
     */
    private val sn: String = record.device.sn ?: ""

    override fun existsLocally(data: ByteArray): Boolean {
        // userId is only used when isOn is true.
        val (isOn, userId) = LoginStateHolder.getLoginState()
        if (isOn) {
            val info = SportRecordParser.fromHeader(data)
            val fileRecordStartTime = info.startTime
            logger.log(Log.DEBUG, "isInLocal sportRecord:$info")
            logger.log(Log.DEBUG, "fileRecordStartTime = $fileRecordStartTime")
            info.cid = userId

            // When no row has this user and start time, the record is new and the method returns
            // false.
            val roomRecord = HealthDatabase.getInstance(SdkCore.getInstance().context).SportRecordDao()
                .getByStartTime(userId, fileRecordStartTime) ?: return false

            val dbRecordStartTime = roomRecord.startTime
            logger.log(Log.DEBUG, "dbRecordStartTime = $dbRecordStartTime")
            // Both times must be non-empty and equal, so two empty strings never count as a match.
            val isSame = dbRecordStartTime.isNotEmpty() && fileRecordStartTime.isNotEmpty() &&
                TextUtils.equals(dbRecordStartTime, fileRecordStartTime)
            logger.log(Log.WARN, "-----------isInLocal ret----------$isSame")
            return isSame
        } else {
            logger.log(Log.WARN, "-----------isInLocal cacheUserInfo == null-----------")
        }
        return false
    }

    override fun saveToDb(data: ByteArray) {
        logger.log(Log.WARN, "----------- 保存运动记录到本地数据库----------")
        val (isOn, userId) = LoginStateHolder.getLoginState()
        if (isOn) {
            // The full parse needs the device's chip model.
            val info = SportRecordParser.from(data, record.device.chipModel)
            val startTime = info.startTime
            // A record without a start time is logged and not saved.
            if (!startTime.isNullOrEmpty()) {
                info.cid = userId
                info.source = 2
                info.sn = sn
                // Insert errors are logged and swallowed, so the task goes on with later records.
                try {
                    val saved = HealthDatabase.getInstance(SdkCore.getInstance().context).SportRecordDao().insert(info)
                    logger.log(Log.DEBUG, "保存运动记录 : $saved : $info")
                } catch (e: Exception) {
                    logger.logError(Log.DEBUG, "保存运动记录异常", e)
                }
            } else {
                logger.log(Log.WARN, "-----------saveToDb startTime == $startTime, ignore-----------")
            }
        } else {
            logger.log(Log.WARN, "-----------saveToDb cacheUserInfo == null-----------")
        }
    }

    override fun onAllParsed() {
        // Base handling runs first, then the cleanup.
        super.onAllParsed()
        val database = DatabaseHolder.getInstance()
        val thresholdTimestamp = database.expiryTime()
        val formattedTimestamp = CommonUtils.formatTimestamp(thresholdTimestamp)
        // Only this serial's rows are removed. The threshold from expiryTime is formatted by
        // CommonUtils before the query.
        val deletedRows = database.recordStore().deleteBefore(sn, formattedTimestamp)
        logger.log(Log.DEBUG, "清理旧运动记录 : $sn : $formattedTimestamp : $deletedRows")
    }

    override fun name(): String {
        return "MiviRaDeviceSportRecordSyncTask-读取手表运动数据-$sn"
    }

    override fun start() {
        logger.log(Log.DEBUG, "[${name()}] start-----------")
        super.start()
    }

}
