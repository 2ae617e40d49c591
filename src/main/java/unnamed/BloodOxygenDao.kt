/*
 * Room access to the blood_oxygen_data table: reads for one cid sorted by start time, bulk insert
 * and update, a count since a time, and deletes by age, by cid or of every row.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.health.BloodOxygenData

@Dao
interface BloodOxygenDao {
    /**
     * Returns only the rows whose sync column equals serverExist, with the oldest startTime first.
     */
    @Query("SELECT * FROM blood_oxygen_data WHERE cid = :cid AND sync = :serverExist ORDER BY startTime")
    fun queryRecords(cid: Int, serverExist: Boolean): MutableList<BloodOxygenData>

    /**
     * REPLACE overwrites a row whose key clashes instead of failing; the returned row ids follow
     * the order of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(model: MutableList<out BloodOxygenData>): List<Long>

    @Update
    fun updateAll(model: MutableList<out BloodOxygenData>): Int

    /**
     * Matches on sn, not cid; a row that starts exactly at time is counted.
     */
    @Query("SELECT COUNT(*) FROM blood_oxygen_data WHERE sn = :id AND startTime >= :time")
    fun countSince(id: String, time: Long): Int

    @Query("DELETE FROM blood_oxygen_data")
    fun clearAll()

    /**
     * Returns the number of rows removed; a row that starts exactly at time is kept.
     */
    @Query("DELETE FROM blood_oxygen_data WHERE startTime < :time")
    fun deleteBefore(time: Long): Int

    @Query("DELETE FROM blood_oxygen_data WHERE cid = :cid")
    fun clearCache(cid: Int)
}
