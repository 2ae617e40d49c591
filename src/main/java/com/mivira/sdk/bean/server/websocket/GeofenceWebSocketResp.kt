package com.mivira.sdk.bean.server.websocket

/** A geofence alarm the server pushes over its websocket: which watch, where it was, the alarm type and when. */
data class GeofenceWebSocketResp(
    val sn: String? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val alarmType: Int? = null,
    val dataTime: String? = null
)
