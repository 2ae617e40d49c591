package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.fit.bean.watch.CustomWatchFace

/** The phone-side background picture of each watch's custom faces (also reached as getCustomBgDao). */
@Dao
interface CustomWatchFaceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(face: CustomWatchFace): Long

    @Query("SELECT * FROM custom_watch_face WHERE watchSn = :watchSn AND faceUuid = :faceUuid")
    fun find(watchSn: String, faceUuid: String): CustomWatchFace?

    @Query("DELETE FROM custom_watch_face WHERE watchSn = :watchSn AND faceUuid = :faceUuid")
    fun deleteCustomBg(watchSn: String, faceUuid: String): Int
}
