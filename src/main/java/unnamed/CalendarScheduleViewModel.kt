/*
 * Holds the editable state of one phone calendar schedule and writes it to the system calendar,
 * the local schedule-info table and the watch. Every edit replaces configState with a copied
 * config, and the date, time, repeat-mode and importance LiveData are each mapped from it.
 * eventIdLiveData records which system event, if any, the schedule belongs to. setSchedule loads
 * an existing schedule or resets to a default; addSchedule, updateSchedule and deleteSchedule then
 * read the current config and event id to do their writes.
 */
package unnamed

import android.app.Application
import android.content.ContentValues
import android.provider.CalendarContract
import android.util.Log

import androidx.lifecycle.LiveData

import com.mivira.sdk.bean.schedule.CalendarSchedule
import com.mivira.sdk.bean.schedule.CalendarScheduleConfig
import com.mivira.sdk.bean.schedule.CalendarScheduleInfo
import com.mivira.sdk.bean.schedule.ScheduleEvent
import com.mivira.sdk.bean.schedule.ScheduleImportance
import com.mivira.sdk.bean.schedule.ScheduleRepeatCountMode
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode
import com.mivira.sdk.db.HealthDatabase

import java.util.Calendar
import java.util.TimeZone

/**
 * 手机端 日历设置界面ViewModel
 */
internal class CalendarScheduleViewModel(application: Application) :
    BaseViewModel3(application) {

    // 系统日历中的事件ID，-1 表示没有对应事件
    private val eventIdLiveData: MutableLiveValue<Long> =
        MutableLiveValue(-1L)

    /**
     * Starts with a default config, so observers of the mapped LiveData get values before
     * setSchedule is called.
     */
    private val configState: MutableLiveValue<CalendarScheduleConfig> =
        MutableLiveValue(createDefaultConfig())

    // 日期拆分
    private val dateTriplesLiveData = LiveDataMapper.map(configState) {
        // The date and time mappings both read startTime only; endTime is not exposed through
        // them.
        val calendar = Calendar.getInstance().apply { timeInMillis = it.startTime }
        CalendarParts.getYearMonthDay(calendar)
    }

    val dateTriples: LiveData<Triple<Int, Int, Int>> = dateTriplesLiveData

    // 时间拆分
    private val timeLiveData = LiveDataMapper.map(configState) {
        val calendar = Calendar.getInstance().apply { timeInMillis = it.startTime }
        CalendarParts.getHourAndMinute(calendar)
    }

    val time: LiveData<Pair<Int, Int>> = timeLiveData

    // 重复模式
    private val repeatModeLiveData = LiveDataMapper.map(configState) {
        it.repeatMode
    }
    val repeatMode: LiveData<ScheduleRepeatMode> = repeatModeLiveData
    fun getRepeatModeLiveData() = repeatMode

    // 日程重要性
    private val importanceLiveData = LiveDataMapper.map(configState) {
        it.importance
    }
    val importance: LiveData<ScheduleImportance> = importanceLiveData

    /**
     * 获取当前配置
     */
    fun getCurrentConfig(): CalendarScheduleConfig {
        // Falls back to a freshly built default when the value is null, and each such fallback
        // carries a new UUID.
        return configState.value ?: createDefaultConfig()
    }

    /**
     * 获取日历ID
     * VISIBLE = 1 日历开关打开的
     * SYNC_EVENTS = 1 允许这个日历同步事件
     */
    fun queryCalendarId(): Long {
        // Returns the _ID of the first row the provider yields for a visible, syncing calendar, or
        // -1 when the cursor is null or empty. No sort order is given, so when several calendars
        // match, the provider's order decides which one is used.
        val projection = arrayOf(CalendarContract.Calendars._ID)
        val resolver = AppContextHolder.getContext().contentResolver
        // 使用可见 日历
        val cursor = resolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            "${CalendarContract.Calendars.VISIBLE} = 1 AND ${CalendarContract.Calendars.SYNC_EVENTS} = 1",
            null,
            null
        )

        if (cursor != null && cursor.moveToFirst()) {
            val calendarId = cursor.getLong(0)
            // The cursor is closed on both the found and the not-found paths.
            cursor.close()
            return calendarId
        }
        cursor?.close()
        return -1L
    }

    /**
     * 设置日历日程信息
     * @param schedule 日历日程
     */
    fun setSchedule(schedule: CalendarSchedule?) {
        // 新建日程
        if (schedule == null) {
            // Resetting the event id to -1 makes later update and delete calls skip the system
            // calendar.
            eventIdLiveData.value = -1L
            configState.value = createDefaultConfig()
            return
        }
        // 设置日程
        eventIdLiveData.value = schedule.calendarEventId
        configState.value = schedule.config
    }

    /**
     * month is 1-based here and is converted to the 0-based Calendar.MONTH. The hour and minute of
     * the old start are kept.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        val currentConfig = getCurrentConfig()
        val startTime = currentConfig.startTime
        // Calendar is lenient by default, so a day past the end of the month rolls forward; for
        // example, month 2 with day 31 lands in the following month.
        val calendarStart = Calendar.getInstance().apply {
            timeInMillis = startTime
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
        }
        // The end is always reset to one hour after the new start, discarding any longer or
        // shorter duration.
        val calendarEnd = Calendar.getInstance().apply {
            timeInMillis = calendarStart.timeInMillis
            add(Calendar.HOUR_OF_DAY, 1)
        }
        val newConfig = currentConfig.copy(
            startTime = calendarStart.timeInMillis,
            endTime = calendarEnd.timeInMillis,
        )
        configState.value = newConfig
    }

    /**
     * 设置日程时间
     *
     * @param hourOfDay 24小时制小时
     * @param minute 分钟
     */
    fun setTime(
        hourOfDay: Int,
        minute: Int,
    ) {
        // Only hour and minute change; the date, seconds and milliseconds of the current start are
        // kept.
        val currentConfig = getCurrentConfig()
        val startTime = currentConfig.startTime
        val calendarStart = Calendar.getInstance().apply {
            timeInMillis = startTime
             set(Calendar.HOUR_OF_DAY, hourOfDay)
             set(Calendar.MINUTE, minute)
        }
        val calendarEnd = Calendar.getInstance().apply {
            timeInMillis = calendarStart.timeInMillis
            add(Calendar.HOUR_OF_DAY, 1)
        }
        val newConfig = currentConfig.copy(
            startTime = calendarStart.timeInMillis,
            endTime = calendarEnd.timeInMillis,
        )
        configState.value = newConfig
    }

    /**
     * Only the repeat mode is replaced; start, end and every other field carry over from the
     * current config.
     */
    fun setRepeatMode(repeatMode: ScheduleRepeatMode) {
        configState.value =  getCurrentConfig().copy(
            repeatMode = repeatMode,
        )
    }

    fun setImportance(importance: ScheduleImportance) {
        configState.value =  getCurrentConfig().copy(
            importance = importance,
        )
    }

    fun addSchedule(
        title: String,
        remark: String,
    ): Boolean {
        // The titled copy is used for this insert and the watch message but is not written back to
        // configState.
        val config = getCurrentConfig().copy(
            title = title,
            remark = remark,
        )
        // 日程开始， 结束时间
        val beginTime = config.startTime
        val endTime = config.endTime

        val importance = config.importance
        // 构造 RRULE
        // 重复频率
        val repeatMode = config.repeatMode
        // 重复次数
        val repeatCountMode = config.repeatCountMode

        // Only RepeatByCount supplies a count; any other count mode uses 1. The default config
        // holds RepeatByCount(0), so a fresh schedule passes 0 to buildRRule.
        val count = if (repeatCountMode is ScheduleRepeatCountMode.RepeatByCount) {
            repeatCountMode.count
        } else 1
        val rrule = RecurrenceRules.buildRRule(repeatMode, count)
        val calendarId = queryCalendarId()
        Log.d("Calendar", "calendarId = $calendarId")
        // Without a visible, syncing calendar nothing is written anywhere, the watch included, and
        // false is returned.
        if (calendarId == -1L) return false

        // 插入日程事件
        return try {
            val resolver = AppContextHolder.getContext().contentResolver

            val event = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DESCRIPTION, remark)
                put(CalendarContract.Events.DTSTART, beginTime)
                put(CalendarContract.Events.DTEND, endTime)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                // An empty rule leaves RRULE out, so the event is stored without recurrence.
                if (rrule.isNotEmpty()) {
                    put(CalendarContract.Events.RRULE, rrule)
                }
                put(CalendarContract.Events.HAS_ALARM, 1)
                // Importance is stored in the availability column through
                // ScheduleImportance.toCode.
                put(CalendarContract.Events.AVAILABILITY, ScheduleImportance.toCode(importance))
             }

            val eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event)
            Log.d("Calendar", "eventUri = $eventUri")
            if (eventUri == null) return false

            // The new event's id is the last path segment of the returned URI. A missing segment
            // returns false, and a non-numeric one throws NumberFormatException, which the catch
            // turns into false.
            val eventId = eventUri.lastPathSegment?.toLong() ?: return false

            // 插入提醒
            val reminder = ContentValues().apply {
                // A reminder with MINUTES 0 and METHOD_ALERT fires at the event start; the result
                // of its insert is only logged, not checked.
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, 0)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            val insertUri = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            Log.d("Calendar", "insertUri = $insertUri")
            // 向日历日程 info表中 插入一条新记录
            val dao = HealthDatabase.getInstance(AppContextHolder.getContext()).calendarScheduleInfoDao()
            // The info row links the system event id to the schedule UUID, and deleteSchedule
            // later removes it by that UUID.
            val info = CalendarScheduleInfo().apply {
                this.calendarEventId = eventId
                this.scheduleUuid = config.scheduleUuid
                this.scheduleType = 0
            }
            val result = dao.insert(info)
            Log.d("Calendar", "insert info = ${result}")
            // 向手表同步消息

            WatchScheduleCommands.addSchedule(config, "新建日程")

            true
        } catch (e: Exception) {
            // Rows inserted before an exception stay in place; the catch only logs and returns
            // false.
            e.printStackTrace()
            Log.e("Calendar", "添加日程异常", e)
            false
        }
    }

    fun updateSchedule(
        title: String,
        remark: String,
    ): Boolean {
        val config = getCurrentConfig().copy(
            title = title,
            remark = remark,
        )

        // The watch is updated before the event id is checked, so a schedule with no system event
        // still reaches the watch and returns true.
        val eventIdLong = eventIdLiveData.value ?: -1L
        // 向手表同步消息
        WatchScheduleCommands.updateSchedule(config, "update_watch_schedule")

        if (eventIdLong == -1L) return true
        // 日程开始， 结束时间
        val beginTime = config.startTime
        val endTime = config.endTime

        val importance = config.importance
        // 重复频率
        val repeatMode = config.repeatMode
        // 重复次数
        val repeatCountMode = config.repeatCountMode
        val count = if (repeatCountMode is ScheduleRepeatCountMode.RepeatByCount) {
            repeatCountMode.count
        } else 1
        val rrule = RecurrenceRules.buildRRule(repeatMode, count)
        // 更新日程事件
        return try {
            val resolver = HealthApplication.getInstance().getApplication().contentResolver
            val event = ContentValues().apply {
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DESCRIPTION, remark)
                put(CalendarContract.Events.DTSTART, beginTime)
                put(CalendarContract.Events.DTEND, endTime)
                // DURATION is cleared so that the row's end is defined by DTEND alone.
                putNull(CalendarContract.Events.DURATION)
                if (rrule.isNotEmpty()) {
                    put(CalendarContract.Events.RRULE, rrule)
                }
                put(CalendarContract.Events.AVAILABILITY, ScheduleImportance.toCode(importance))
            }

            val updatedRows = resolver.update(CalendarContract.Events.CONTENT_URI, event, "${CalendarContract.Events._ID} = ?", arrayOf(eventIdLong.toString()))
            Log.d("Calendar", "updatedRows = $updatedRows")
            // true is returned whenever no exception occurs, even when updatedRows is 0.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Calendar", "更新日程异常", e)
            false
        }
    }

    /**
     * 删除日程
     */
    fun deleteSchedule(): Boolean {
        // The order is watch deletion, then the local info row by UUID, then the system event. A
        // failure in the info-table step is logged and does not stop the event deletion.
        val config = getCurrentConfig()
        val eventId = eventIdLiveData.value ?: -1L

        // 从手机侧 删除日程

        val scheduleUuid = config.scheduleUuid

        // 清理 专属日程
        WatchScheduleCommands.deleteSchedule(config)
        // 清理 日程 信息
        try {
            val info =
                HealthDatabase.getInstance(AppContextHolder.getContext()).calendarScheduleInfoDao()
                    .deleteByScheduleUuid(scheduleUuid)
            Log.d("Calendar", "清除日程信息 : $info")
        } catch (e: Exception) {
            Log.e("Calendar", "清除日程信息异常", e)
        }

        if (eventId == -1L) {
            // 没有对应的系统日历事件
            return true
        }

        return try {
            val resolver = HealthApplication.getInstance().getApplication().contentResolver
            val deleteUri = CalendarContract.Events.CONTENT_URI
            val rowsDeleted = resolver.delete(deleteUri, "${CalendarContract.Events._ID} = ?", arrayOf(eventId.toString()))
            // Success means at least one system event row was removed; an id that matches no row
            // gives false.
            rowsDeleted > 0
        } catch (e: Exception) {
            Log.e("Calendar", "删除日程异常", e)
            false
        }
    }

    // 开始时间为下一个整点，结束时间为其后一小时
    private fun createDefaultConfig(): CalendarScheduleConfig {
        // Adding an hour and then zeroing the minutes rounds up to the next whole hour: 14:20
        // gives a 15:00 start and a 16:00 end, and 14:00 exactly also gives 15:00.
        val calendarStart = Calendar.getInstance().apply {
            // 加一个小时
            add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val calendarEnd = Calendar.getInstance().apply {
            timeInMillis = calendarStart.timeInMillis
            add(Calendar.HOUR_OF_DAY, 1)
        }
        // The defaults are a new UUID, empty strings, a one-time repeat, a count of 0, an empty
        // event list and normal importance.
        return CalendarScheduleConfig(
            CommonUtils.generateUuid(),
            "",
            "",
            calendarStart.timeInMillis,
            calendarEnd.timeInMillis,
            "",
            ScheduleRepeatMode.Once,
            1,
            ScheduleRepeatCountMode.RepeatByCount(0),
            ArrayList<ScheduleEvent>(),
            ScheduleImportance.Normal,
        )
    }


}
