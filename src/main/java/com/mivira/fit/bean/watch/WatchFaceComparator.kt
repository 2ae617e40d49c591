/*
 * Orders watch faces with nulls first, then by localStatus from higher to lower, then by name.
 * When both names start with the prefix, the names are ordered by the number NameUtils extracts
 * from each, and otherwise by plain string order.
 */
package com.mivira.fit.bean.watch

import com.mivira.sdk.bean.face.WatchFace
import unnamed.NameUtils

object WatchFaceComparator : Comparator<WatchFace?> {
    private const val NAME_PREFIX = "watch"

    /** DeviceFragment builds it as WatchFaceComparator(): the one comparator. */
    operator fun invoke() = this

    @Override
    override fun compare(o1: WatchFace?, o2: WatchFace?): Int {
        if (o1 == null && o2 == null) return 0
        if (o1 == null) return -1
        if (o2 == null) return 1

        // 优先按本地化状态比较
        val status1 = o1.localStatus
        val status2 = o2.localStatus
        if (status1 != status2) {
            // Swapping the operands reverses the order, so statuses 2 and 1 put the status-2 face
            // first.
            return status2.compareTo(status1)
        }

        val name1 = o1.name
        val name2 = o2.name

        // Both names are forced non-null here, so a face with a null name throws.
        if (name1!!.startsWith(NAME_PREFIX) && name2!!.startsWith(NAME_PREFIX)) {
            return NameUtils.extractNumber(name1).compareTo(NameUtils.extractNumber(name2))
        }

        return name1.compareTo(name2!!)
    }
}
