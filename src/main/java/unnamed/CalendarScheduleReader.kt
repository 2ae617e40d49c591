/*
 * Reads today's events from the device calendar through the CalendarContract provider and turns
 * them into CalendarSchedule objects. querySchedules fetches events that start today and every
 * event that carries a recurrence rule. It keeps a recurring event only when RecurrenceRules
 * reports an occurrence, and it moves that event's time of day onto today's date. For each kept
 * event it loads the reminders through queryReminders. It also gets a schedule UUID from the
 * calendarScheduleInfoDao table, inserting a row the first time an event id appears.
 */
package unnamed

import android.provider.CalendarContract
import android.util.Log
import com.mivira.sdk.App
import com.mivira.sdk.bean.schedule.CalendarSchedule
import com.mivira.sdk.bean.schedule.CalendarScheduleConfig
import com.mivira.sdk.bean.schedule.CalendarScheduleInfo
import com.mivira.sdk.bean.schedule.ScheduleEvent
import com.mivira.sdk.bean.schedule.ScheduleImportance
import com.mivira.sdk.bean.schedule.ScheduleRepeatCountMode
import com.mivira.sdk.db.HealthDatabase
import java.util.Calendar
import kotlin.time.Duration.Companion.hours

object CalendarScheduleReader {
    /**
     * Returns the reminder rows for one event id. Any exception is logged and whatever was
     * collected before it is returned, so a failed query yields an empty or partial list. A
     * missing column becomes -1 for the id and 0 for the minutes and method.
     */
    fun queryReminders(eventId: Long): List<ScheduleEvent> {
        val reminders = ArrayList<ScheduleEvent>()
        try {
            App.get().application.contentResolver.query(
                CalendarContract.Reminders.CONTENT_URI,
                arrayOf(
                    CalendarContract.Reminders._ID,
                    CalendarContract.Reminders.MINUTES,
                    CalendarContract.Reminders.METHOD,
                ),
                "${CalendarContract.Reminders.EVENT_ID} = ?",
                arrayOf(eventId.toString()),
                null,
            )?.use { cursor ->
                val idIdx = cursor.getColumnIndex(CalendarContract.Reminders._ID)
                val minutesIdx = cursor.getColumnIndex(CalendarContract.Reminders.MINUTES)
                val methodIdx = cursor.getColumnIndex(CalendarContract.Reminders.METHOD)
                while (cursor.moveToNext()) {
                    reminders.add(
                        ScheduleEvent(
                            id = idIdx.takeIf { it >= 0 }?.let { cursor.getLong(it) } ?: -1L,
                            minutes = minutesIdx.takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: 0,
                            method = methodIdx.takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: 0,
                        )
                    )
                }
            }
        } catch (error: Exception) {
            Log.e("Calendar", "查询提醒设置异常", error)
        }
        return reminders
    }


    /**
     * Results come back in ascending DTSTART order. Unlike queryReminders, the provider query and
     * DAO calls here are not caught, so their exceptions reach the caller.
     */
    fun querySchedules(): List<CalendarSchedule> {
        // 查询范围：今天（覆盖所有当天可见的事件）
        val startRange = CalendarUtils.startOfToday().timeInMillis
        val endRange = CalendarUtils.endOfToday().timeInMillis
        val uri = CalendarContract.Events.CONTENT_URI
        val projection = arrayOf(
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.AVAILABILITY,
        )
        // The two placeholders bind to startRange and endRange in that order. The RRULE branch has
        // no date bound, so every recurring event in the calendar comes back and is filtered row
        // by row below.
        val selection = buildString {
            // 普通单次日程：事件开始时间在当天范围内
            append("(${CalendarContract.Events.DTSTART} >= ? AND ${CalendarContract.Events.DTSTART} <= ?)")
            // 或循环日程（有 RRULE）
            append(" OR (${CalendarContract.Events.RRULE} IS NOT NULL AND ${CalendarContract.Events.RRULE} != '')")
        }
        val selectionArgs = arrayOf(
            startRange.toString(),
            endRange.toString(),
        )
        val sortOrder = "${CalendarContract.Events.DTSTART} ASC"

        val cursorResult = mutableListOf<CalendarSchedule>()
        // Every valid id read from the cursor goes in here, including rows later skipped by the
        // filter. The whole list is handed to dao.deleteByIds after the cursor is closed.
        val uncheckedIds = arrayListOf<Long>()
        val context = App.get().application
        val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        val dao = HealthDatabase.getInstance(context).calendarScheduleInfoDao()
        cursor?.use { it ->
            val idIndex = it.getColumnIndex(CalendarContract.Events._ID)
            val titleIndex = it.getColumnIndex(CalendarContract.Events.TITLE)
            val descIndex = it.getColumnIndex(CalendarContract.Events.DESCRIPTION)
            val startIndex = it.getColumnIndex(CalendarContract.Events.DTSTART)
            val endIndex = it.getColumnIndex(CalendarContract.Events.DTEND)
            val locationIndex = it.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)
            val rruleIndex = it.getColumnIndex(CalendarContract.Events.RRULE)
            val availabilityIndex =
                it.getColumnIndex(CalendarContract.Events.AVAILABILITY)
            while (it.moveToNext()) {
                val id = idIndex.takeIf { it >= 0 }?.let { it1 -> it.getLong(it1) } ?: -1L
                val title = titleIndex.takeIf { it >= 0 }?.let { it1 -> it.getString(it1) } ?: ""
                val desc = descIndex.takeIf { it >= 0 }?.let { it1 -> it.getString(it1) } ?: ""
                val start = startIndex.takeIf { it >= 0 }?.let { it1 -> it.getLong(it1) } ?: 0L
                val end = endIndex.takeIf { it >= 0 }?.let { it1 -> it.getLong(it1) } ?: 0L
                val location = locationIndex.takeIf { it >= 0 }?.let { it1 -> it.getString(it1) } ?: ""
                val rrule = rruleIndex.takeIf { it >= 0 }?.let { it1 -> it.getString(it1) } ?: ""
                val availabilityCode =
                    availabilityIndex.takeIf { it >= 0 }?.let { it1 -> it.getInt(it1) } ?: CalendarContract.Events.AVAILABILITY_FREE
                if (id != -1L) uncheckedIds += id

                // Both range ends are inclusive. A recurring event that starts today passes
                // through inToday even when hasEventRule is false, and in that case its original
                // start and end are kept.
                val inToday = start in startRange..endRange
                val hasEventRule = rrule.isNotEmpty() && RecurrenceRules.hasOccurrenceBetween(rrule, start, startRange)

                // 只保留这两种事件：当天普通单次日程、当前生效循环周期内的循环日程
                if (!inToday && !hasEventRule) continue

                val reminders = queryReminders(id)
                // For recurring rows only the wall-clock time is kept, and it is rebuilt on
                // today's date. For example, an event first held 09:30 to 10:15 has a duration of
                // 45 minutes, so it becomes today 09:30 to 10:15. A missing DTEND that reads as 0
                // gives end < start, which gives a 1-hour slot.
                val (startVal, endVal) = if (hasEventRule) {
                    // 计算时长（若结束时间早于开始时间，如无 dtend，默认 1h）
                    val duration = if (end >= start) end - start else 1.hours.inWholeMilliseconds

                    // 获取原始开始时间的时分
                    val calOriginal = Calendar.getInstance().apply { timeInMillis = start }
                    val hour = calOriginal.get(Calendar.HOUR_OF_DAY)
                    val minute = calOriginal.get(Calendar.MINUTE)

                    // 使用今天的日期替换年月日
                    val calToday = Calendar.getInstance().apply {
                        // Both Calendars use the default time zone, so the local hour and minute
                        // carry over rather than a raw millisecond offset. Seconds and
                        // milliseconds are not set and come from startRange.
                        timeInMillis = startRange // 当天开始
                        set(Calendar.HOUR_OF_DAY, hour)
                        set(Calendar.MINUTE, minute)
                    }
                    calToday.timeInMillis to (calToday.timeInMillis + duration)
                } else start to end

                // The UUID is reused from the stored row when it is non-empty; otherwise a new one
                // is generated for this call.
                val info = dao.getById(id)
                var uuid = info?.scheduleUuid.orEmpty()
                if (uuid.isEmpty()) {
                    uuid = CommonUtils.generateUuid()
                }
                // Only the first sighting of an event id stores a row, with the UUID and schedule
                // type 0, so later calls find it through getById.
                if (info == null) {
                    val newInfoId = dao.insert(
                        CalendarScheduleInfo().apply {
                            setCalendarEventId(id)
                            setScheduleUuid(uuid)
                            setScheduleType(0)
                        }
                    )
                    Log.d("Calendar", "newInfoId = $newInfoId")
                }

                // These helpers also run for single events, which pass an empty rrule string.
                val repeatMode = RecurrenceRules.getRepeatMode(rrule)
                val repeatCount = RecurrenceRules.getRRuleCount(rrule)
                val repeatInterval = RecurrenceRules.getRRuleInterval(rrule)
                val countMode = ScheduleRepeatCountMode.RepeatByCount(repeatCount)
                // The importance comes from the AVAILABILITY code, which defaults to
                // AVAILABILITY_FREE when the column is absent.
                val importance = ScheduleImportance.fromCode(availabilityCode)
                val config = CalendarScheduleConfig(
                    scheduleUuid = uuid,
                    title = title,
                    remark = desc,
                    startTime = startVal,
                    endTime = endVal,
                    repeatMode = repeatMode,
                    repeatInterval = repeatInterval,
                    location = location,
                    repeatCountMode = countMode,
                    reminders = reminders,
                    importance = importance,
                )
                cursorResult.add(
                    CalendarSchedule(
                        calendarEventId = id,
                        config = config,
                    )
                )
            }
        }
        // The DAO is only called when at least one id was read, and the count it returns is
        // logged.
        if (uncheckedIds.isNotEmpty()) {
            Log.d("Calendar", "清除掉一些无效数据 : ${dao.deleteByIds(uncheckedIds)}")
        }
        return cursorResult
    }
}
