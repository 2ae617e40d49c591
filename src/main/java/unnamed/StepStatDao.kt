package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.health.step.StepStatData

/** One row per user, watch and day: that day's step, distance and calorie totals. */
@Dao
interface StepStatDao {
    @Query("SELECT * FROM step_stat_data WHERE cid = :cid AND startTime = :startTime AND sn = :sn")
    fun getStepStat(cid: Long, startTime: Long, sn: String): StepStatData?

    /** Replaces the day's row when there is one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStepStat(stat: StepStatData): Long

    /** Keeps only this watch's newest [limit] days. */
    @Query("DELETE FROM step_stat_data WHERE sn = :sn AND startTime NOT IN (SELECT startTime FROM step_stat_data WHERE sn = :sn ORDER BY startTime DESC LIMIT :limit)")
    fun clearOldData(sn: String, limit: Int): Int

    /** Disk full: drops the days the server already has (HealthDatabase.getStatisticsDao). */
    @Query("DELETE FROM step_stat_data WHERE sync = 1")
    fun clear(): Int
}
