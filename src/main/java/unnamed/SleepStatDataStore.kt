/*
 * Room DAO for sleep statistics. saveSleepStat replaces any row with a conflicting key.
 * getSleepStatList returns a cid's rows whose sync column equals isSelect, sorted by ascending
 * startTime. getSleepStat returns the row matching cid, sn and startTime, or null when none
 * matches.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.health.sleep.SleepStatData

@Dao
interface SleepStatDataStore {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSleepStat(param:SleepStatData)

    //按日期查询睡眠统计列表
    @Query("SELECT * FROM sleep_stat_data WHERE cid = :cid AND sync = :isSelect ORDER BY startTime")
    fun getSleepStatList(cid: Long,isSelect:Boolean):List<SleepStatData>

    //根据时间戳和名称来统计
    @Query("SELECT * FROM sleep_stat_data WHERE cid = :cid AND sn = :name AND startTime = :startTime")
    fun getSleepStat(
        cid: Long,
        name: String,
        startTime: Long
    ): SleepStatData?
}
