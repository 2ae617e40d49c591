/*
 * Builds open helpers that wrap the delegate factory's helper in SQLiteCopyOpenHelper, passing it
 * the database name, a file or stream source, and the schema version from the configuration's
 * callback.
 */
package unnamed

import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

internal class CacheOpenHelperFactory(
    val name: String?, val file: File?,
    val streamProvider: Callable<InputStream>?,
    val mDelegate: SupportSQLiteOpenHelper.Factory
) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return SQLiteCopyOpenHelper(
            configuration.context,
            name,
            file,
            streamProvider,
            configuration.callback.version,
            mDelegate.create(configuration)
        )
    }
}
