package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.fit.bean.banner.BannerItem

/** The home page's banners as the server last sent them (HealthDatabase.bannerDataSource). */
@Dao
interface BannerDao {
    @Query("SELECT * FROM banner ORDER BY sort")
    fun getAll(): List<BannerItem>

    @Query("DELETE FROM banner")
    fun clear(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(banners: List<BannerItem>): List<Long>
}
