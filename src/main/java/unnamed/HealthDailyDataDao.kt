package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.health.HealthDailyData

/** One row per user and day: the night's sleep analysis and the resting heart rate. */
@Dao
interface HealthDailyDataDao {
    @Query("SELECT * FROM health_daily_data WHERE cid = :cid AND startTime = :startTime")
    fun findByCidAndStartTime(cid: Long, startTime: Long): HealthDailyData?

    fun query(cid: Long, startTime: Long) = findByCidAndStartTime(cid, startTime)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: HealthDailyData): Long
}
