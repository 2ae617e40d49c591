/*
 * Builds one shared handle to the app's local health database and exposes typed DAO accessors for
 * each kind of stored data. getInstance lazily creates it through DatabaseFactory, applying ten
 * migration steps in order, and later calls return the same object. The abstract accessors are
 * implemented by the generated database class. Each instance also carries its own single-thread
 * executor for work that must run off the caller's thread.
 */
package com.mivira.db;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AlarmDao;
import unnamed.BaseDatabase;
import unnamed.BloodPressureDao;
import unnamed.CacheDao;
import unnamed.DatabaseFactory;
import unnamed.DeviceDao;
import unnamed.GoalDao;
import unnamed.HeartRateDao;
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
import unnamed.SportRecordDao;
import unnamed.StepDao;
import unnamed.SyncDao;
import unnamed.UserDao;
import unnamed.WeightDao;
import unnamed.WorkoutDao;

/** 数据存储 */
public abstract class HealthDatabase extends BaseDatabase {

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
}
