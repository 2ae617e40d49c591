package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.device.MiviRaDevice

/** The watches the user has bound, one row per mac (also reached as miviRaDeviceDao). */
@Dao
interface DeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(device: MiviRaDevice): Long

    fun save(device: MiviRaDevice) = insertOrUpdate(device)

    @Query("SELECT * FROM mivira_device WHERE sn = :sn LIMIT 1")
    fun findBySn(sn: String): MiviRaDevice?

    /** Macs of stale rows: this sn under another mac, or this mac under another sn. */
    @Query("SELECT mac FROM mivira_device WHERE (sn = :sn AND mac != :mac) OR (mac = :mac AND sn != :sn)")
    fun queryDirtyAddresses(sn: String, mac: String): List<String>

    @Query("DELETE FROM mivira_device WHERE (sn = :sn AND mac != :mac) OR (mac = :mac AND sn != :sn)")
    fun deleteDirty(sn: String, mac: String): Int

    @Query("SELECT * FROM mivira_device WHERE cid = :cid AND valid = :valid ORDER BY latestConnectedTime DESC")
    fun queryByUserId(cid: Int, valid: Boolean): List<MiviRaDevice>
}
