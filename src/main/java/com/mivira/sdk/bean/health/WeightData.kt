package com.mivira.sdk.bean.health

import androidx.room.Entity
import unnamed.BaseHealthData
import unnamed.CommonUtils

/** The user's weight on one day (startTime is that day's start), kg. */
@Entity(tableName = "weight_data", primaryKeys = ["cid", "sn", "startTime"])
class WeightData(cid: Long, startTime: Long) : BaseHealthData(cid, startTime) {
    var weight: Float = 0f

    override fun toString() = "WeightData{cid=$cid, sn=$sn, startTime=${CommonUtils.formatTimestamp(startTime)}, weight=$weight, sync=$isSync}"
}
