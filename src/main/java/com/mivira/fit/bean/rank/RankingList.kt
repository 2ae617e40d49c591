/*
 * Holds a ranking total, 0 by default, and its rows, null until set.
 */
package com.mivira.fit.bean.rank

class RankingList {
    var total = 0
    var rows: List<Ranking>? = null
    override fun toString(): String {
        return "RankingList(total=$total, rows=$rows)"
    }

}
