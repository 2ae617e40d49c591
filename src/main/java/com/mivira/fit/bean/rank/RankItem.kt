package com.mivira.fit.bean.rank

import unnamed.RankIcon

/**
 * Immutable counterpart of Rank that adds reach time and count.
 */
data class RankItem(
    val name: String, // 等级名字
    val distanceKm: Int, // 里程公里数
    val icon: RankIcon, // 等级图标
    val reachTime: Long, // 达成时间
    val reachedNum: Long // 达成人数
)
