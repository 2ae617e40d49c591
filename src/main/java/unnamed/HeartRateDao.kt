package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.HeartRateData

/** The heart-rate records read from the watch's files. */
@Dao
interface HeartRateDao {
    /** A user's records; the fallback when the disk is full. */
    @Query("DELETE FROM heart_rate_data WHERE cid = :cid")
    fun deleteByType(cid: Int): Int

    @Query("DELETE FROM heart_rate_data WHERE sn = :sn AND startTime < :time")
    fun deleteBySnBefore(sn: String, time: Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(heartRateData: List<HeartRateData>): List<Long>

    fun saveAll(heartRateData: List<HeartRateData?>) = insertAll(heartRateData.filterNotNull())

    /** A user's records whose sync flag is [sync], oldest first. */
    @Query("SELECT * FROM heart_rate_data WHERE cid = :cid AND sync = :sync ORDER BY startTime")
    fun queryUnsynced(cid: Int, sync: Boolean): List<HeartRateData>

    @Update
    fun updateAll(heartRateData: List<HeartRateData>): Int

    /** Writes back the uploaded records (their sync flag set). */
    fun markSynced(records: List<HealthData?>) = updateAll(records.filterIsInstance<HeartRateData>())

    /** Disk full: drops the readings the server already has (HealthDatabase.getHistoryDao). */
    @Query("DELETE FROM heart_rate_data WHERE sync = 1")
    fun clear(): Int
}
