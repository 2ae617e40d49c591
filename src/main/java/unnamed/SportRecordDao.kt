package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.sport.SportRecord

/** The sport sessions kept on the phone until the server has them. */
@Dao
interface SportRecordDao {
    @Query("SELECT * FROM sport_record WHERE sportType = :sportType ORDER BY startTime DESC")
    fun getRecords(sportType: Int): List<SportRecord>

    /** Sessions of a type whose start begins with [keyword] (a day or month, "yyyy-MM"), newest first. */
    @Query("SELECT * FROM sport_record WHERE sportType = :sportType AND sync = :sync AND startTime LIKE :keyword || '%' ORDER BY startTime DESC LIMIT :maxResults")
    fun querySportsByKeyword(sportType: Int, keyword: String, maxResults: Int, sync: Boolean): MutableList<SportRecord?>

    @Query("SELECT * FROM sport_record WHERE sportType = :sportType AND sync = :sync ORDER BY startTime DESC LIMIT :maxResults")
    fun querySports(sportType: Int, maxResults: Int, sync: Boolean): MutableList<SportRecord?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: SportRecord): Long

    fun insertSportRecord(record: SportRecord) = insert(record)

    @Query("SELECT * FROM sport_record WHERE cid = :cid AND startTime = :startTime")
    fun getByStartTime(cid: Int, startTime: String): SportRecord?

    @Query("SELECT * FROM sport_record WHERE cid = :cid AND sync = :sync ORDER BY startTime")
    fun getSportRecords(cid: Int, sync: Boolean): List<SportRecord>

    @Update
    fun update(record: SportRecord): Int

    @Delete
    fun delete(record: SportRecord): Int

    /** This watch's sessions that started before [time] ("yyyy-MM-dd HH:mm:ss" orders as text). */
    @Query("DELETE FROM sport_record WHERE sn = :sn AND startTime < :time")
    fun deleteBefore(sn: String, time: String): Int
}
