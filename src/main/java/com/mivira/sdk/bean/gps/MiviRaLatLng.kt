package com.mivira.sdk.bean.gps

/** A point of the phone's location during a sport. */
data class MiviRaLatLng(val latitude: Double, val longitude: Double)
