package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.health.WeightData

/** The weights the user records, one per day. */
@Dao
interface WeightDao {
    @Query("SELECT * FROM weight_data WHERE cid = :cid ORDER BY startTime DESC LIMIT 1")
    fun queryLatestWeightData(cid: Int): WeightData?

    fun findWeightData(cid: Int) = queryLatestWeightData(cid)

    /** The day's record of this user and watch. */
    @Query("SELECT * FROM weight_data WHERE cid = :cid AND sn = :sn AND startTime = :startTime")
    fun buildWeightData(cid: Long, sn: String, startTime: Long): WeightData?

    /** Saves the day's record, replacing an earlier one (callers name it so). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun getWeightTimestamp(weightData: WeightData): Long
}
