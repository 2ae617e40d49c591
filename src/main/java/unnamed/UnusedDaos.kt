package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

// DAOs HealthDatabase declares that its own files leave out (the user row goes through
// UserInfoDao); each gets its members with its first caller.

@Dao
interface UserDao

@Dao
interface BloodPressureDao {
    /** A reading from the watch; saved again once uploaded, with its sync flag. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: com.mivira.fit.health.entity.BloodPressureData)
}

@Dao
interface WorkoutDao

@Dao
interface SettingsDao

@Dao
interface CacheDao

@Dao
interface AlarmDao

@Dao
interface GoalDao

@Dao
interface MedalDao

@Dao
interface SyncDao

@Dao
interface MessageDao {
    /** This database keeps no message or log table (HealthDatabase.getMessageDao/getLogDao): nothing to free. */
    fun clear(): Int = 0
}
