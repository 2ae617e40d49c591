/*
 * Process-wide in-memory map from an sn string to its list of built-in watch face ints.
 */
package com.mivira.fit.bean.watch

object BuiltInWatchFaceRepo {
    private val map = HashMap<String, ArrayList<Int>>()

    /**
     * Returns null when update was never called for this sn.
     */
    fun query(sn: String): ArrayList<Int>? {
        return map[sn]
    }

    /**
     * Replaces any earlier list and keeps the caller's list object itself, so later changes to it
     * show here.
     */
    fun update(sn: String, list: ArrayList<Int>) {
        map[sn] = list
    }

}
