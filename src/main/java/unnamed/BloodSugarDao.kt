package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData

/** Blood-sugar readings: from the watch, entered by hand, or merged from the server. */
@Dao
interface BloodSugarDao {
    /** Replaces the reading of the same user, watch and time (e.g. once more with sync set). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: BloodSugarData): Long

    @Query("SELECT * FROM blood_sugar_data WHERE cid = :cid AND sn = :sn ORDER BY startTime DESC LIMIT 1")
    fun findLatest(cid: Int, sn: String): BloodSugarData?

    @Query("SELECT * FROM blood_sugar_data WHERE cid = :cid AND startTime = :startTime LIMIT 1")
    fun findByTime(cid: Long, startTime: Long): BloodSugarData?

    @Query("SELECT * FROM blood_sugar_data WHERE cid = :cid AND startTime BETWEEN :startTime AND :endTime ORDER BY startTime")
    fun queryRange(cid: Int, startTime: Long, endTime: Long): List<BloodSugarData>
}
