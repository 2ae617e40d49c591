package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.gps.LocationEntity

@Dao
interface LocationDao {
    @Query("SELECT * FROM location WHERE cid = :cid AND startTime = :startTime")
    fun query(cid: Int, startTime: String): LocationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(location: LocationEntity): Long
}
