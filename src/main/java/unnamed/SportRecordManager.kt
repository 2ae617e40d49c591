/*
 * Loads, filters and saves sport records through the database's sport DAO and passes results on to
 * registered listeners. loadAndNotify reads one model's records and hands the list to every
 * listener. saveRecord checks both times, inserts the record and then reports it. queryRecords
 * returns the records inside a time window, up to a cap.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.MiviRaSdk
import com.mivira.sdk.bean.sport.SportRecord

object SportRecordManager {

    interface SportRecordListener {

        fun onRecordsLoaded(records: List<SportRecord?>)

        fun onRecordSaved(sportRecord: SportRecord)
    }

    /**
     * Listeners are called in the order they were added; addListener uses equals to reject a
     * listener that is already present.
     */
    private val listeners: MutableList<SportRecordListener> = ArrayList<SportRecordListener>()

    /**
     * Forwards each callback to every registered listener. loadAndNotify goes through it, while
     * saveRecord reaches the listeners through notifyListeners.
     */
    private val broadcastListener: SportRecordListener = object : SportRecordListener {
        override fun onRecordSaved(sportRecord: SportRecord) {
            for (listener in SportRecordManager.listeners) {
                listener.onRecordSaved(sportRecord)
            }
        }

        override fun onRecordsLoaded(records: List<SportRecord?>) {
            for (listener in SportRecordManager.listeners) {
                listener.onRecordsLoaded(records)
            }
        }
    }

    fun addListener(listener: SportRecordListener) {
        if (!SportRecordManager.listeners.contains(listener)) {
            SportRecordManager.listeners.add(listener)
        }
    }

    fun loadAndNotify(model: Int) {
        val sportDao = DatabaseHolder.instance.sportDao()

        var recordList: List<SportRecord?>
        // A DAO failure is logged and replaced by an empty list, so listeners are still called,
        // with no records.
        try {
            recordList = sportDao.getRecords(model)
        } catch (e: Exception) {
            Log.e("SportDebug", "getRecords failed for model " + model, e)
            recordList = ArrayList<SportRecord?>()
        }

        SportRecordManager.broadcastListener.onRecordsLoaded(recordList)
    }

    fun notifyListeners(sportRecord: SportRecord) {
        for (listener in SportRecordManager.listeners) {
            listener.onRecordSaved(sportRecord)
        }
    }

    /**
     * Fetches every matching row (limit Int.MAX_VALUE), then filters in memory. A null or empty
     * keyword uses the plain query. A negative maxResults means no cap, and 0 returns an empty
     * list.
     */
    fun queryRecords(
        sportModel: Int,
        keyword: String?,
        startTime: Long,
        endTime: Long,
        maxResults: Int
    ): MutableList<SportRecord> {
        val sportDao = DatabaseHolder.instance.sportDao()
        val dbList: MutableList<SportRecord?>?
        if (!keyword.isNullOrEmpty()) {
            dbList = sportDao.querySportsByKeyword(sportModel, keyword, Int.MAX_VALUE, false)
        } else {
            dbList = sportDao.querySports(sportModel, Int.MAX_VALUE, false)
        }

        val list = if (dbList != null) dbList else ArrayList<SportRecord?>()

        val rangeList: MutableList<SportRecord> = ArrayList<SportRecord>()
        for (record in list) {
            // Checked before each record, so the result never holds more than maxResults entries.
            if (maxResults >= 0 && rangeList.size >= maxResults) {
                break
            }
            // A null record makes !! throw, and that is caught here, as is any failure while
            // parsing; such records are left out.
            try {
                val startTimeStr = record!!.startTime
                val date = CommonUtils.parseTimestamp(startTimeStr)
                if (date == null) {
                    continue
                }

                val timestamp = date.time
                // The window includes startTime and excludes endTime: with 1000 and 2000, a record
                // at 1000 is kept and one at 2000 is not.
                if (startTime <= timestamp && timestamp < endTime) {
                    rangeList.add(record!!)
                }
            } catch (e: Exception) {
                // records whose start time cannot be read are skipped
            }
        }

        Log.d(
            "SportDebug",
            "从数据库中按月查询 rangeList = " + rangeList
        )

        return rangeList
    }

    /**
     * A record with an empty startTime, or a null or empty stopTime, is only logged; it is neither
     * stored nor reported. Insert errors are not caught here. An exception thrown by a listener
     * after the insert is caught, logged and shown as a toast, and the stored row stays.
     */
    fun saveRecord(sportRecord: SportRecord) {
        val startTime = sportRecord.startTime
        if (startTime.isEmpty()) {
            SportUtils.Companion.instance.log(Log.INFO, "运动记录.startTime is empty")
            return
        }
        val stopTime = sportRecord.stopTime
        if (stopTime.isNullOrEmpty()) {
            SportUtils.Companion.instance.log(Log.INFO, "运动记录.stopTime is empty")
            return
        }

        val sportDao = DatabaseHolder.instance.sportDao()
        sportDao.insertSportRecord(sportRecord)
        SportUtils.Companion.instance.log(Log.INFO, "保存运动记录到DB成功 : " + sportRecord)

        try {
            SportRecordManager.notifyListeners(sportRecord)
        } catch (e: Exception) {
            SportUtils.Companion.instance.log(
                Log.ERROR,
                "updateSportsInfo exception : " + e.message
            )

            ToastHelper.show(
                MiviRaSdk.getInstance().getApplication(),
                "保存运动数据失败"
            )
        }
    }
}
