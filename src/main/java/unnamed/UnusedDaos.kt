package unnamed

import androidx.room.Dao

// DAOs HealthDatabase declares on which nothing in the tree calls a member (the user row goes
// through UserInfoDao, blood pressure is never stored); each gets its members with its first caller.

@Dao
interface UserDao

@Dao
interface BloodPressureDao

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
