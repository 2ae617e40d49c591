package com.mivira.sdk.bean.sport

import androidx.room.Entity

/**
 * One sport session, from the watch's sport files (source 2) or the phone; times are
 * "yyyy-MM-dd HH:mm:ss", distance m, duration s. A session is named by its user and start.
 */
@Entity(tableName = "sport_record", primaryKeys = ["cid", "startTime"])
data class SportRecord(
    var cid: Int = 0,
    var sn: String? = null,
    var source: Int = 0,
    var sportType: Int = 0,
    var startTime: String = "",
    var stopTime: String? = null,
    var duration: Int = 0,
    var step: Int = 0,
    var distance: Int = 0,
    var calories: Int = 0,
    var altitude: Float = 0f,
    var sync: Boolean = false
)
