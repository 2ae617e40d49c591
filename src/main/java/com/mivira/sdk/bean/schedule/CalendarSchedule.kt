/*
 * Pairs a calendar event id with the schedule configuration it belongs to.
 */
package com.mivira.sdk.bean.schedule

data class CalendarSchedule(
    val calendarEventId: Long,
    val config: CalendarScheduleConfig
)
