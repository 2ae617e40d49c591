@file:JvmName("SqlPlaceholders")

package unnamed

@JvmField
val EMPTY_STRING_ARRAY = arrayOf<String>()

fun newStringBuilder(): StringBuilder {
    return StringBuilder()
}

// 追加 n 个以逗号分隔的 "?" 占位符
fun appendPlaceholders(builder: StringBuilder, n: Int) {
    // n = 3 gives "?,?,?" with no trailing comma. n ≤ 0 appends nothing.
    for (i in 0 until n) {
        builder.append("?")
        if (i < n - 1) builder.append(",")
    }
}
