/*
 * Keeps an OR-combined bit set for each name and reports whether a merge shares no bits with what
 * was stored before.
 */
package unnamed

open class FlagAccumulator {
    val flagsByName: MutableMap<String, Int> = HashMap()

    fun mergeFlags(name: String, flags: Int): Boolean {
        val prevFlags = flagsByName.getOrPut(name) { 0 }
        // Example: if 0b0101 is stored, merging 0b0010 returns true and merging 0b0110 returns
        // false; merging 0 always returns true.
        val isNewFlag = (prevFlags and flags) == 0
        flagsByName[name] = prevFlags or flags
        return isNewFlag
    }
}
