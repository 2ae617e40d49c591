/*
 * Declares a closeable database interface. It covers statement compilation, transactions,
 * raw-string and query-object reads (one with a cancellation signal), plain SQL execution, and
 * status properties for open state, write-ahead logging, file path and attached databases.
 */
package unnamed

import android.database.Cursor
import android.os.CancellationSignal
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.io.Closeable

interface SupportSqliteDatabase : Closeable {

    fun compileStatement(sql: String): SupportSQLiteStatement

    fun beginTransaction()

    @Suppress("DEPRECATION")
    fun beginTransactionNonExclusive()

    fun endTransaction()

    fun setTransactionSuccessful()

    fun inTransaction(): Boolean

    fun query(query: String): Cursor

    fun query(query: SupportSQLiteQuery): Cursor

    fun query(query: SupportSQLiteQuery, cancellationSignal: CancellationSignal): Cursor

    fun execSQL(sql: String)

    val isOpen: Boolean

    val isWriteAheadLoggingEnabled: Boolean

    val path: String?

    @Suppress("DEPRECATION")
    val attachedDbs: List<Pair<String, String>>?
}
