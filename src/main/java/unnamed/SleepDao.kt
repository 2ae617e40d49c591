package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.health.sleep.SleepData

/** The sleep records read from the watch's files. */
@Dao
interface SleepDao {
    @Query("DELETE FROM sleep_data WHERE cid = :cid")
    fun deleteByCid(cid: Int): Int

    /** This user's records from this watch, before a fresh file is saved. */
    @Query("DELETE FROM sleep_data WHERE sn = :sn AND cid = :cid")
    fun deleteBySn(sn: String, cid: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSleepData(sleepData: List<SleepData>): List<Long>
}
