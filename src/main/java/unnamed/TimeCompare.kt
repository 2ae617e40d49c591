/*
 * Compares clock times by converting each hour and minute pair into minutes since midnight.
 */
package unnamed

object TimeCompare {


    /**
     * 判断时间是否相同
     */
    fun isSameTime(hour: Int, minute: Int, newHour: Int, newMinute: Int): Boolean {
        // For example, 8:30 becomes 510. There is no range check, so 7:90 also gives 510 and
        // counts as equal.
        val oldTotal = hour * 60 + minute
        val newTotal = newHour * 60 + newMinute
        return oldTotal == newTotal
    }

    fun isBefore(hour: Int, minute: Int, newHour: Int, newMinute: Int): Boolean {
        val oldTotal = hour * 60 + minute
        val newTotal = newHour * 60 + newMinute
        // This is a strict comparison: equal times return false.
        return oldTotal < newTotal
    }
}
