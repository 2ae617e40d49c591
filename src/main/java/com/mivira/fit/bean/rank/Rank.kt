/*
 * Defines ten sport rank levels named V.1 to V.10, each with an icon and a threshold value.
 * getRankList picks the distance or altitude threshold table and writes it into one shared array
 * of Rank objects, then returns that same array. A later call with the other type therefore
 * changes the values seen through any earlier result.
 */
package com.mivira.fit.bean.rank

import unnamed.RankIcon

class Rank(val name: String, var value: Int, val icon: RankIcon) {
    companion object {
        enum class RankType {
            Distance,
            Altitude
        }

        // 定义等级
        private val runDistance = intArrayOf(0, 5, 20, 50, 100, 200, 500, 1000, 2000, 5000)
        private val climbAltitude = intArrayOf(0, 100, 500, 1000, 1500, 3000, 5000, 10000, 20000, 50000)
        private val levelName = Array(10) { "V.${it + 1}" }
        private val levelIcon = arrayOf<RankIcon>(
            RankIcon.sportRank1Drawable(), RankIcon.sportRank2Drawable(), RankIcon.sportRank3Drawable(), RankIcon.sportRank4Drawable(), RankIcon.sportRank5Drawable(),
            RankIcon.sportRank6Drawable(), RankIcon.sportRank7Drawable(), RankIcon.sportRank8Drawable(), RankIcon.sportRank9Drawable(), RankIcon.sportRank10Drawable()
        )

        fun getRankList(rankType: RankType): Array<Rank> {
            val value = when(rankType) {
                RankType.Distance -> runDistance
                RankType.Altitude -> climbAltitude
            }
            // For example, Altitude sets index 3 (V.4) to 1000, while Distance sets it to 50.
            for (i in rankList.indices) {
                rankList[i].value = value[i]
            }
            return rankList
        }

        /**
         * Initialised after the arrays above it, which it reads, so it starts with the distance
         * thresholds.
         */
        private val rankList =
            Array(10) { Rank(levelName[it], runDistance[it], levelIcon[it]) }

    }
}
