/*
 * Immutable value holding one sport session's fields; only sn may be null.
 */
package com.prinovan.healthaide.data.entity

data class UploadSportRecord(
    val cid: Int,
    val sn: String?,
    val sportType: Int,
    val startTime: String,
    val stopTime: String,
    val duration: Int,
    val source: Int,
    val step: Int,
    val distance: Int,
    val calories: Int,
    val altitude: Float)
