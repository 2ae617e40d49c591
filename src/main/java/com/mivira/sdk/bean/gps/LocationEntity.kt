package com.mivira.sdk.bean.gps

import androidx.room.Entity

/** The GPS trace of one sport session: 9-byte entries (a marker byte, then epoch ms) appended in order. */
@Entity(tableName = "location", primaryKeys = ["cid", "startTime"])
class LocationEntity {
    var cid: Int = 0
    var sportType: Int = 0
    /** The session's start, "yyyy-MM-dd HH:mm:ss". */
    var startTime: String = ""
    var gpsData: ByteArray = ByteArray(0)
}
