package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.health.step.StepData

/** The step records read from the watch's files (HealthDatabase.stepDao). */
@Dao
interface StepDao {
    /** A user's step records; the fallback when the disk is full. */
    @Query("DELETE FROM step_data WHERE cid = :cid")
    fun clearByType(cid: Int): Int

    /** Drops this watch's records older than the retention window. */
    @Query("DELETE FROM step_data WHERE sn = :sn AND startTime < strftime('%s', 'now') * 1000 - :retentionMillis")
    fun deleteBySn(sn: String, retentionMillis: Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stepData: List<StepData>): List<Long>

    /** A user's records whose sync flag is [notNull], oldest first. */
    @Query("SELECT * FROM step_data WHERE cid = :cid AND sync = :notNull ORDER BY startTime")
    fun queryUnsynced(cid: Long, notNull: Boolean): List<StepData>

    @Update
    fun updateAll(stepData: List<StepData>): Int
}
