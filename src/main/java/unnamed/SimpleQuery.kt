/*
 * Holds a SQL string and optional positional arguments, and binds the arguments onto a
 * QueryStatement each time bind is called.
 */
package unnamed

import android.annotation.SuppressLint

class SimpleQuery @JvmOverloads constructor(
    private val query: String,
    private val bindArgs: Array<Any?>? = null
) : SupportSqliteQuery {

    companion object QueryBinder {

        /**
         * Null is checked first, so the type checks below only ever see non-null values. Float
         * becomes a double; Int, Short and Byte become longs; Boolean becomes 1 or 0. For example,
         * 1.5f becomes bindDouble(index, 1.5) and true becomes bindLong(index, 1). Any other type
         * throws IllegalArgumentException.
         */
        fun bindArgument(statement: QueryStatement, index: Int, arg: Any?) {
            when (arg) {
                null -> {
                    statement.bindNull(index)
                }
                is ByteArray -> {
                    statement.bindBlob(index, arg)
                }
                is Float -> {
                    statement.bindDouble(index, arg.toDouble())
                }
                is Double -> {
                    statement.bindDouble(index, arg)
                }
                is Long -> {
                    statement.bindLong(index, arg)
                }
                is Int -> {
                    statement.bindLong(index, arg.toLong())
                }
                is Short -> {
                    statement.bindLong(index, arg.toLong())
                }
                is Byte -> {
                    statement.bindLong(index, arg.toLong())
                }
                is String -> {
                    statement.bindString(index, arg)
                }
                is Boolean -> {
                    statement.bindLong(index, if (arg) 1L else 0L)
                }
                else -> {
                    throw IllegalArgumentException(
                        "Cannot bind $arg at index $index Supported types:" +
                                " Null, ByteArray, Float," +
                                " Double, Long, Int, Short, Byte, String"
                    )
                }
            }
        }

        /**
         * A null array binds nothing. Statement indices start at 1, so ["a", 3] becomes
         * bindString(1, "a") then bindLong(2, 3).
         */
        @SuppressLint("SyntheticAccessor")
        fun bindAll(statement: QueryStatement, args: Array<Any?>?) {
            if (args != null) {
                for (i in args.indices) {
                    bindArgument(statement, i + 1, args[i])
                }
            }
        }
    }

    /**
     * Returns the query string unchanged.
     */
    override val sql: String
        get() = query

    override fun bind(statement: QueryStatement) {
        bindAll(statement, bindArgs)
    }
}
