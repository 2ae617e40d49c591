package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration

/**
 * Creates [SupportSQLiteOpenHelper] implementations.
 */
class SqliteHelperFactory : SupportSQLiteOpenHelper.Factory {
  /**
   * Creates the SQLite open helper object with the supplied configuration object.
   *
   * @param configuration The configuration for the database
   * @return An open helper built from the given configuration.
   * @see Configuration
   */
  override fun create(configuration: Configuration): SupportSQLiteOpenHelper {
    // Each call builds a new helper and passes every configuration field through unchanged,
    // including the no-backup directory and data-loss-on-recovery flags.
    return SqliteHelper(configuration.context, configuration.name,
      configuration.callback, configuration.useNoBackupDirectory,
      configuration.allowDataLossOnRecovery)
  }
}
