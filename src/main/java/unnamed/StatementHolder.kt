/*
 * Hands out compiled SQLite statements for one query and reuses a single cached statement while it
 * is free. acquire claims the cache through an atomic flag, or compiles a fresh statement when
 * another caller holds it. release clears the flag only when it is given the cached statement.
 * Each acquire must be paired with release of the same statement, and both must run off the main
 * thread.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

abstract class StatementHolder(
    private val database: RoomDatabase
) {

    private val lock = AtomicBoolean(false)

    /**
     * Compiled once, on first access. createQuery runs again for every fresh statement.
     */
    private val stmt by lazy {
        createNewStatement()
    }

    abstract fun createQuery(): String

    private fun createNewStatement(): SupportSQLiteStatement {
        val query = createQuery()
        return database.compileStatement(query)
    }

    // The cached statement is only handed out while nobody else holds it.
    private fun getStmt(canUseCached: Boolean): SupportSQLiteStatement {
        return if (canUseCached) {
            stmt
        } else {
            createNewStatement()
        }
    }

    open fun acquire(): SupportSQLiteStatement {
        assertNotMainThread()
        // The first caller to flip the flag gets the cache. A concurrent second caller gets a new
        // statement.
        val canUseCache = lock.compareAndSet(false, true)
        return getStmt(canUseCache)
    }


    open fun assertNotMainThread() {
        database.assertNotMainThread()
    }


    open fun release(statement: SupportSQLiteStatement) {
        // This is an identity check, so releasing a fresh statement leaves the flag untouched.
        if (statement === stmt) {
            lock.set(false)
        }
    }
}
