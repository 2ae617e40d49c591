/*
 * Keeps four per-thread DecimalFormat slots behind a flag that is false.
 */
package unnamed

import java.text.DecimalFormat

object DecimalFormatCache {

    val enabled = false

    // 每个线程各自持有的 DecimalFormat 缓存
    private val formatters = Array(4) {
        ThreadLocal<DecimalFormat>()
    }
}
