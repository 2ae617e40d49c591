/*
 * Builds one shared handle to the app's local health database and exposes typed DAO accessors for
 * each kind of stored data. getInstance lazily creates it through DatabaseFactory, applying ten
 * migration steps in order, and later calls return the same object. The abstract accessors are
 * implemented by the generated database class. Each instance also carries its own single-thread
 * executor for work that must run off the caller's thread.
 */
package com.mivira.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.mivira.fit.bean.HealthDailyData;
import com.mivira.fit.bean.MiviRaUserInfo;
import com.mivira.fit.bean.banner.BannerItem;
import com.mivira.fit.bean.watch.CustomWatchFace;
import com.mivira.fit.health.entity.BloodOxygenData;
import com.mivira.fit.health.entity.BloodPressureData;
import com.mivira.fit.health.entity.BloodSugarData;
import com.mivira.fit.health.entity.HeartRateData;
import com.mivira.fit.health.entity.SleepData;
import com.mivira.fit.health.entity.SleepStatData;
import com.mivira.fit.health.entity.StepData;
import com.mivira.fit.health.entity.StepStatData;
import com.mivira.sdk.bean.device.MiviRaDevice;
import com.mivira.sdk.bean.gps.LocationEntity;
import com.mivira.sdk.bean.health.WeightData;
import com.mivira.sdk.bean.schedule.CalendarScheduleInfo;
import com.mivira.sdk.bean.sport.SportRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AlarmDao;
import unnamed.BannerDao;
import unnamed.BaseHealthData;
import unnamed.BloodOxygenDao;
import unnamed.BloodPressureDao;
import unnamed.BloodPressureTimeSource;
import unnamed.BloodSugarDao;
import unnamed.CacheDao;
import unnamed.CalendarScheduleDao;
import unnamed.CalendarScheduleDaoImpl;
import unnamed.CustomWatchFaceDao;
import unnamed.DatabaseFactory;
import unnamed.DeviceDao;
import unnamed.GoalDao;
import unnamed.HealthDailyDataDao;
import unnamed.HeartRateDao;
import unnamed.LocationDao;
import unnamed.LoginStateHolder;
import unnamed.MedalDao;
import unnamed.MessageDao;
import unnamed.MigrationStep1;
import unnamed.MigrationStep10;
import unnamed.MigrationStep2;
import unnamed.MigrationStep3;
import unnamed.MigrationStep4;
import unnamed.MigrationStep5;
import unnamed.MigrationStep6;
import unnamed.MigrationStep7;
import unnamed.MigrationStep8;
import unnamed.MigrationStep9;
import unnamed.SettingsDao;
import unnamed.SleepDao;
import unnamed.SleepStatDataStore;
import unnamed.SportRecordDao;
import unnamed.StepDao;
import unnamed.StepStatDao;
import unnamed.SyncDao;
import unnamed.UserDao;
import unnamed.UserInfoDao;
import unnamed.UserInfoDaoImpl;
import unnamed.WeightDao;
import unnamed.WorkoutDao;

/** 数据存储 */
@Database(entities = {MiviRaUserInfo.class, CalendarScheduleInfo.class, StepData.class, StepStatData.class,
  SleepData.class, SleepStatData.class, HeartRateData.class, BloodOxygenData.class, BloodPressureData.class,
  BloodSugarData.class, WeightData.class, HealthDailyData.class, BannerItem.class, MiviRaDevice.class,
  CustomWatchFace.class, SportRecord.class, LocationEntity.class}, version = 11, exportSchema = false)
public abstract class HealthDatabase extends RoomDatabase {

  /**
   * Volatile so a thread that sees a non-null value on the unlocked first check also sees a fully
   * built database.
   */
  public static volatile HealthDatabase instance;
  /**
   * Submitted tasks run one at a time in submission order; one executor is created per database
   * object.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Double-checked locking: the outer check skips the lock once the database exists, and the inner
   * check stops two threads that both saw null from building it twice. The context is only used on
   * the first call; later calls ignore it.
   */
  public static HealthDatabase getInstance(Context context) {
    if (instance == null) {
      synchronized (HealthDatabase.class) {
        if (instance == null) {
          // Migrations are registered in order 1 to 10; the cast assumes the builder produces a
          // HealthDatabase.
          instance = (HealthDatabase) DatabaseFactory.databaseBuilder(context, HealthDatabase.class, "mivira_health.db")
            .withDefaults()
            .addMigrations(
              new MigrationStep1(),
              new MigrationStep2(),
              new MigrationStep3(),
              new MigrationStep4(),
              new MigrationStep5(),
              new MigrationStep6(),
              new MigrationStep7(),
              new MigrationStep8(),
              new MigrationStep9(),
              new MigrationStep10()
            )
            .build();
        }
      }
    }
    return instance;
  }

  public abstract UserDao userDao();

  public abstract HeartRateDao heartRateDao();

  public abstract WeightDao weightDao();

  public abstract StepDao stepDao();

  public abstract SleepDao sleepDao();

  public abstract BloodPressureDao bloodPressureDao();

  public abstract WorkoutDao workoutDao();

  public abstract DeviceDao deviceDao();

  public abstract SettingsDao settingsDao();

  public abstract CacheDao cacheDao();

  public abstract SportRecordDao sportRecordDao();

  public abstract AlarmDao alarmDao();

  public abstract GoalDao goalDao();

  public abstract MedalDao medalDao();

  public abstract SyncDao syncDao();

  public abstract MessageDao messageDao();

  // The other DAOs, and the names and forms callers reach them by. The two kept hand-written
  // implementations (user info, calendar schedules) are built here; Room writes the rest.
  public abstract StepStatDao getStepStatDao();

  public abstract HealthDailyDataDao getHealthDailyDataDao();

  public abstract SleepStatDataStore getSleepStatDao();

  public abstract BloodOxygenDao getBloodOxygenDao();

  public abstract BloodSugarDao bloodSugarDao();

  public abstract BannerDao getBannerDataSource();

  public abstract CustomWatchFaceDao customWatchFaceDao();

  public abstract LocationDao getLocationDao();

  public UserInfoDao userInfoDao() { return new UserInfoDaoImpl(this); }
  public UserInfoDao UserInfoDao() { return userInfoDao(); }
  public CalendarScheduleDao calendarScheduleInfoDao() { return new CalendarScheduleDaoImpl(this); }
  public HeartRateDao getHeartRateDao() { return heartRateDao(); }
  public WeightDao getWeightDao() { return weightDao(); }
  public WeightDao WeightDao() { return weightDao(); }
  public StepDao getStepDao() { return stepDao(); }
  public SleepDao getSleepDao() { return sleepDao(); }
  public SleepStatDataStore SleepStatDao() { return getSleepStatDao(); }
  public DeviceDao getDeviceDao() { return deviceDao(); }
  public DeviceDao getMiviRaDeviceDao() { return deviceDao(); }
  public SportRecordDao sportDao() { return sportRecordDao(); }
  public SportRecordDao getSportRecordDao() { return sportRecordDao(); }
  public SportRecordDao SportRecordDao() { return sportRecordDao(); }
  public SportRecordDao recordStore() { return sportRecordDao(); }
  public CustomWatchFaceDao getCustomBgDao() { return customWatchFaceDao(); }
  // What MiviRaDeviceManager clears when the disk is full: the banner cache and rows the server
  // already has; there is no log or message table.
  public BannerDao getCacheDao() { return getBannerDataSource(); }
  public StepStatDao getStatisticsDao() { return getStepStatDao(); }
  public HeartRateDao getHistoryDao() { return heartRateDao(); }
  public MessageDao getMessageDao() { return messageDao(); }
  public MessageDao getLogDao() { return messageDao(); }

  public static HealthDatabase buildHealthDb(Context context) { return getInstance(context); }

  /**
   * The tables keep a week of the watch's records (the parsers drop older ones too); the server
   * keeps the history. A full disk keeps a week of daily step totals per watch.
   */
  public static final long RETENTION_MILLIS = 7L * 24 * 60 * 60 * 1000;

  public long getRetentionMillis() { return RETENTION_MILLIS; }
  public long getCutoffTime() { return System.currentTimeMillis() - RETENTION_MILLIS; }
  public long cutoffTime() { return getCutoffTime(); }
  public long expiryTime() { return getCutoffTime(); }
  public int getLimit() { return 7; }

  /** The signed-in user's cid (0 when signed out). */
  public int getCurrentCid() { return LoginStateHolder.INSTANCE.getCid(); }

  /** A blood-pressure reading's time is its start. */
  public BloodPressureTimeSource getTimeSource() { return BaseHealthData::getStartTime; }
}
