/*
 * Holds one reminder entry: an id, a minute count and an integer method.
 */
package com.mivira.sdk.bean.schedule

data class ScheduleEvent(
    val id: Long,
    val minutes: Int,
    val method: Int
)
