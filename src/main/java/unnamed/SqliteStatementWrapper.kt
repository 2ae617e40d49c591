/*
 * Adapts a platform SQLiteStatement to SupportSQLiteStatement, passing update/delete and insert
 * execution straight to it.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

class SqliteStatementWrapper(
    delegate: SQLiteStatement
) : SqliteProgram(delegate), SupportSQLiteStatement {

    private val statement = delegate

    override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
    override fun executeInsert(): Long = statement.executeInsert()
}
