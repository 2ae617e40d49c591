/*
 * Holds one schedule's data: title, remark, start and end timestamps, location, repeat rule,
 * reminder list and importance. The companion compare decides whether two configs match on a
 * subset of these fields. toString prints both timestamps in readable form through
 * DateFormatUtils.
 */
package com.mivira.sdk.bean.schedule

import unnamed.CalendarUtils
import unnamed.DateFormatUtils

/**
 * @desc: 日历日程
 */
data class CalendarScheduleConfig(
    val scheduleUuid: String,
    val title: String,
    val remark: String,
    val startTime: Long,
    val endTime: Long,
    val location: String,
    val repeatMode: ScheduleRepeatMode,
    val repeatInterval: Int,
    val repeatCountMode: ScheduleRepeatCountMode,
    val reminders: List<ScheduleEvent>,
    val importance:ScheduleImportance,
) {
    companion object {
        /**
         * Returns true only when uuid, title, remark, repeat mode, interval, count mode and
         * importance are equal and CalendarUtils.isSameMinute accepts both start times; endTime,
         * location and reminders are not checked, so two configs that differ only there still
         * count as equal.
         */
        fun compare(configA: CalendarScheduleConfig, configB: CalendarScheduleConfig): Boolean {
            return (configA.scheduleUuid == configB.scheduleUuid)
                    && (configA.title == configB.title)
                    && (configA.remark == configB.remark)
                    && CalendarUtils.isSameMinute(configA.startTime, configB.startTime)
                    && configA.repeatMode == configB.repeatMode
                    && configA.repeatInterval == configB.repeatInterval
                    && configA.repeatCountMode == configB.repeatCountMode
                    && configA.importance == configB.importance
        }
    }

    /**
     * Shows the timestamps formatted by DateFormatUtils rather than as raw longs.
     */
    override fun toString(): String {
        return "CalendarScheduleConfig(scheduleUuid=$scheduleUuid, " +
                "title='$title', " +
                "remark='$remark', " +
                "startTime=${DateFormatUtils.formatTimestamp(startTime)}, " +
                "endTime=${DateFormatUtils.formatTimestamp(endTime)}, " +
                "location='$location', " +
                "repeatMode='$repeatMode', " +
                "repeatInterval = $repeatInterval, " +
                "repeatCountMode=$repeatCountMode, " +
                "importance=$importance, " +
                "reminders=$reminders)"
    }
}
