/*
 * Holds a dated reminder (commemoration day, birthday or meeting) as a list of config entries and
 * turns it to and from a flat byte record. The constructor fills configList with date, time,
 * repeat and advance entries chosen by the reminder type; the get*Config methods read them back or
 * hand out unsaved defaults, and the update* methods change entries in place. format serializes
 * uuid, type, titles and those configs in a fixed order. parse reads the same order back, builds a
 * new reminder and pushes the read values through the update* methods. parse and toString both
 * need SdkCore.sdk().application.
 */
package com.mivira.sdk.bean.reminder.date

import android.content.Context
import android.util.Log
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import java.util.Calendar
import unnamed.AppInfoProvider
import unnamed.LogFactory
import unnamed.bytesToInt
import unnamed.intToBytes

/**
 * Both constructor values are fixed for the object's life: reminderType picks the default configs
 * and the type byte, and uuid is written raw at the start of format output with no length prefix.
 */
open class DateReminder(
    context: Context,
    private val reminderType: ReminderType,
    private val uuid: String
) : NewWearReminder() {

    init {
        // The title comes from the provider for this reminder type; parse and callers may
        // overwrite it later, while toString asks the provider again.
        title = AppInfoProvider.getTitleProvider().getReminderTitle(context, reminderType)
        val (reminderYear, reminderMonth, reminderDay) = defaultReminderDate()
        val (hour, minute) = defaultReminderTime()
        // Clearing first makes configList hold only the entries added below, in the order date,
        // time, repeat, advance; for None it stays empty.
        configList.clear()
        when (reminderType) {
            ReminderType.CommemorationDay -> {
                configList.add(ReminderConfig.ReminderDateConfig(reminderYear, reminderMonth, reminderDay))
                configList.add(ReminderConfig.ReminderTimeConfig(hour, minute))
                configList.add(ReminderConfig.RepeatConfig(RemindSelect.RepeatInDate, RepeatMode.NoRepeat))
                configList.add(ReminderConfig.AdvanceConfig(RemindSelect.AdvanceInDay, AdvanceMode.NoAdvance))
            }

            // Birthday gets the same defaults as CommemorationDay: today at 9:00, date-based
            // repeat and day-based advance, both switched off.
            ReminderType.Birthday -> {
                configList.add(ReminderConfig.ReminderDateConfig(reminderYear, reminderMonth, reminderDay))
                configList.add(ReminderConfig.ReminderTimeConfig(hour, minute))
                configList.add(ReminderConfig.RepeatConfig(RemindSelect.RepeatInDate, RepeatMode.NoRepeat))
                configList.add(ReminderConfig.AdvanceConfig(RemindSelect.AdvanceInDay, AdvanceMode.NoAdvance))
            }

            // Meeting differs only in its selections: repeat counts by number of times and advance
            // counts in minutes, which changes how parse reads the two-byte mode values.
            ReminderType.Meeting -> {
                configList.add(ReminderConfig.ReminderDateConfig(reminderYear, reminderMonth, reminderDay))
                configList.add(ReminderConfig.ReminderTimeConfig(hour, minute))
                configList.add(ReminderConfig.RepeatConfig(RemindSelect.RepeatInCount, RepeatMode.NoRepeat))
                configList.add(ReminderConfig.AdvanceConfig(RemindSelect.AdvanceInMinute, AdvanceMode.NoAdvance))
            }

            // With no entries, every get*Config call builds a fresh default and every update* call
            // does nothing, so a None reminder formats as today at 9:00.
            ReminderType.None -> Unit
        }
    }

    // Config type codes: 1 = date, 2 = time, 7 = repeat, 8 = advance
    private fun getAdvanceConfigOrNull() = configList.firstOrNull { it.type == 8 } as? ReminderConfig.AdvanceConfig

    /**
     * Each lookup takes the first entry with the matching type code; as? turns a match of another
     * class into null, which the public getters then replace with a default.
     */
    private fun getDateConfigOrNull() = configList.firstOrNull { it.type == 1 } as? ReminderConfig.ReminderDateConfig

    private fun getRepeatConfigOrNull() = configList.firstOrNull { it.type == 7 } as? ReminderConfig.RepeatConfig

    private fun getTimeConfigOrNull() = configList.firstOrNull { it.type == 2 } as? ReminderConfig.ReminderTimeConfig

    /**
     * Gives minutes since midnight for the stored time, for example 9:30 gives 570, so reminders
     * can be ordered against comparableCalendar values.
     */
    fun comparableTime(): Int {
        val timeConfig = getTimeConfig()
        return comparableHourMinute(timeConfig.hour, timeConfig.minute)
    }

    /**
     * Builds the record in one pass: it first sums every area size to allocate an exact array,
     * then writes each field while pos advances, so a new field must be added to both the size sum
     * and the write sequence.
     */
    override fun format(): ByteArray {
        val advanceConfig = getAdvanceConfig()
        val repeatConfig = getRepeatConfig()

        val uuidBytes = uuid.toByteArray(Charsets.UTF_8)
        val uuidSize = uuidBytes.size

        val titleBytes = title.toByteArray(Charsets.UTF_8)
        val titleSize = titleBytes.size
        val subTitleBytes = subTitle.toByteArray(Charsets.UTF_8)
        val subTitleSize = subTitleBytes.size

        val dateConfig = getDateConfig()
        val timeConfig = getTimeConfig()
        val reminderYear = dateConfig.year
        val reminderMonth = dateConfig.month
        val reminderDay = dateConfig.day
        val reminderHour = timeConfig.hour
        val reminderMinute = timeConfig.minute

        logger.log(Log.DEBUG, "uuid --> ${uuidSize} --> ${uuid}")
        logger.log(Log.DEBUG, "reminderType --> ${reminderType()}")
        logger.log(Log.DEBUG, "majorTitle --> ${titleSize} --> ${title}")
        logger.log(Log.DEBUG, "subType --> ${0}")
        logger.log(Log.DEBUG, "subTitle --> ${subTitleSize} --> ${subTitle}")
        logger.log(Log.DEBUG, "reminderTime --> ${reminderHour}:${reminderMinute}")
        logger.log(Log.DEBUG, "repeat --> ${repeatConfig.selection} --> ${repeatConfig.repeatMode}")
        logger.log(Log.DEBUG, "advance --> ${advanceConfig.selection} --> ${advanceConfig.advanceMode}")
        logger.log(Log.DEBUG, "reminderDate --> ${reminderYear}-${reminderMonth}-${reminderDay}")

        // Layout: uuid, type, title length, title, sub type, sub title length, sub title,
        // hour, minute, repeat select, repeat mode (2), advance select, advance mode (2), year (2), month, day
        val uuidAreaSize = uuidSize
        val reminderTypeAreaSize = 1
        val majorTitleAreaSize = titleSize + 1
        val subTypeAreaSize = 1
        val subTitleAreaSize = subTitleSize + 1
        // The fixed tail sums to 12 bytes; with a 36-byte uuid, a 2-byte title and an empty sub
        // title the array is 36 + 1 + 3 + 1 + 1 + 12 = 54 bytes.
        val timeAreaSize = 1 + 1 + 1 + 2 + 1 + 2 + 2 + 1 + 1
        val dataSize =
            uuidAreaSize + reminderTypeAreaSize + majorTitleAreaSize + subTypeAreaSize + subTitleAreaSize + timeAreaSize
        val data = ByteArray(dataSize)

        var pos = 0
        System.arraycopy(uuidBytes, 0, data, pos, uuidSize)
        pos += uuidSize
        // Type, hour, minute, both selections, month and day are each written as one byte via
        // toByte, keeping only the low 8 bits of the Int.
        data[pos++] = reminderType.code.toByte()
        // The length prefix is one byte: toByte keeps only the low 8 bits, and parse reads it back
        // as an unsigned byte.
        data[pos++] = titleSize.toByte()
        System.arraycopy(titleBytes, 0, data, pos, titleSize)
        pos += titleSize
        // The sub type byte is always written as 0; parse reads it but only logs it.
        data[pos++] = 0
        data[pos++] = subTitleSize.toByte()
        System.arraycopy(subTitleBytes, 0, data, pos, subTitleSize)
        pos += subTitleSize

        data[pos++] = reminderHour.toByte()
        data[pos++] = reminderMinute.toByte()
        data[pos++] = repeatConfig.selection.code.toByte()
        // Only the first two bytes that intToBytes returns are copied here, and the same holds for
        // the advance mode and the year; parse decodes each pair with bytesToInt.
        System.arraycopy(repeatConfig.repeatMode.value.intToBytes(), 0, data, pos, 2)
        pos += 2
        data[pos++] = advanceConfig.selection.code.toByte()
        System.arraycopy(advanceConfig.advanceMode.value.intToBytes(), 0, data, pos, 2)
        pos += 2
        System.arraycopy(reminderYear.intToBytes(), 0, data, pos, 2)
        pos += 2
        data[pos++] = reminderMonth.toByte()
        // The day is the last byte and is written without pos++, so pos ends at dataSize - 1 and
        // the array is exactly full.
        data[pos] = reminderDay.toByte()
        return data
    }

    /**
     * Returns the stored advance entry, or when there is none a new day-based, no-advance entry
     * that is not added to configList, so changing it has no lasting effect.
     */
    fun getAdvanceConfig(): ReminderConfig.AdvanceConfig {
        return getAdvanceConfigOrNull() ?: ReminderConfig.AdvanceConfig(
            RemindSelect.AdvanceInDay,
            AdvanceMode.NoAdvance
        )
    }

    /**
     * Falls back to today's date from defaultReminderDate without storing it, so two calls on a
     * reminder with no date entry can differ across midnight.
     */
    fun getDateConfig(): ReminderConfig.ReminderDateConfig {
        val dateConfigOrNull = getDateConfigOrNull()
        if (dateConfigOrNull == null) {
            val (reminderYear, reminderMonth, reminderDay) = defaultReminderDate()
            return ReminderConfig.ReminderDateConfig(
                reminderYear,
                reminderMonth,
                reminderDay
            )
        }
        return dateConfigOrNull
    }

    /**
     * This default is count-based, unlike the date-based repeat that CommemorationDay and Birthday
     * store in init; it is used only when no repeat entry exists.
     */
    fun getRepeatConfig(): ReminderConfig.RepeatConfig {
        return getRepeatConfigOrNull() ?: ReminderConfig.RepeatConfig(
            RemindSelect.RepeatInCount,
            RepeatMode.NoRepeat
        )

    }

    fun getTimeConfig(): ReminderConfig.ReminderTimeConfig {
        val timeConfigOrNull = getTimeConfigOrNull()
        if (timeConfigOrNull == null) {
            val (hour, minute) = defaultReminderTime()
            return ReminderConfig.ReminderTimeConfig(hour, minute)
        }
        return timeConfigOrNull
    }

    override fun isSubTitleBuiltIn() = false

    /**
     * Month is stored 1-based and Calendar.MONTH is 0-based, so month 3 becomes 2; seconds and
     * milliseconds keep the values from the moment getInstance was called.
     */
    fun reminderCalendar(): Calendar {
        val dateConfig = getDateConfig()
        val timeConfig = getTimeConfig()
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, dateConfig.year)
        calendar.set(Calendar.MONTH, dateConfig.month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, dateConfig.day)
        calendar.set(Calendar.HOUR_OF_DAY, timeConfig.hour)
        calendar.set(Calendar.MINUTE, timeConfig.minute)
        return calendar
    }

    override fun reminderType() = reminderType

    /**
     * Shows the provider title for the type rather than the title field, followed by sub title,
     * date, time and uuid.
     */
    override fun toString(): String {
        val application = SdkCore.sdk().application
        val dateConfig = getDateConfig()
        val reminderYear = dateConfig.year
        val reminderMonth = dateConfig.month
        val reminderDay = dateConfig.day
        val timeConfig = getTimeConfig()
        val hour = timeConfig.hour
        val minute = timeConfig.minute
        return "${AppInfoProvider.getTitleProvider().getReminderTitle(application, reminderType)}:${subTitle} in ${reminderYear}-${reminderMonth}-${reminderDay} ${hour}:${minute} -> ${uuid}"
    }

    /**
     * Each update* method changes only an existing entry in place; when the entry is missing it
     * does nothing and adds none.
     */
    fun updateAdvanceConfig(selection: RemindSelect, mode: AdvanceMode) {
        getAdvanceConfigOrNull()?.apply {
            this.selection = selection
            advanceMode = mode
        }
    }

    fun updateDateConfig(reminderYear: Int, reminderMonth: Int, reminderDay: Int) {
        getDateConfigOrNull()?.apply {
            year = reminderYear
            month = reminderMonth
            day = reminderDay
        }
    }

    fun updateRepeatConfig(selection: RemindSelect, mode: RepeatMode) {
        getRepeatConfigOrNull()?.apply {
            this.selection = selection
            repeatMode = mode
        }
    }

    fun updateTimeConfig(reminderHour: Int, reminderMinute: Int) {
        getTimeConfigOrNull()?.apply {
            hour = reminderHour
            minute = reminderMinute
        }
    }

    override fun uuid() = uuid

    companion object {

        val logger = LogFactory.tag("Reminder")

        fun comparableCalendar(calendar: Calendar): Int {
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar[Calendar.MINUTE]
            return comparableHourMinute(hour, minute)
        }

        fun comparableHourMinute(hour: Int, minute: Int): Int {
            return hour * 60 + minute
        }

        /**
         * Today's date from the current Calendar with the month shifted to 1-based, so a January
         * date gives month 1.
         */
        fun defaultReminderDate(): Triple<Int, Int, Int> {
            val reminderCalendar = Calendar.getInstance()
            return Triple(
                reminderCalendar.get(Calendar.YEAR),
                reminderCalendar.get(Calendar.MONTH) + 1,
                reminderCalendar.get(Calendar.DAY_OF_MONTH)
            )
        }

        fun defaultReminderTime(): Pair<Int, Int> {
            return Pair(9, 0)
        }

        /**
         * Any exception from parseInner, such as an index error on a record shorter than the
         * layout needs, is logged and turned into null.
         */
        fun parse(byteArray: ByteArray): DateReminder? {
            try {
                return parseInner(byteArray)
            } catch (e: Exception) {
                logger.log(Log.ERROR, "解析提醒数据异常", e)
                return null
            }
        }

        private fun parseInner(bytes: ByteArray): DateReminder {
            var pos = 0
            // The uuid is read as exactly 36 bytes with no length byte, so records from format
            // only line up when the uuid encodes to 36 UTF-8 bytes.
            val uuidBytes = ByteArray(36)
            System.arraycopy(bytes, pos, uuidBytes, 0, uuidBytes.size)
            pos += uuidBytes.size
            val uuid = String(uuidBytes)

            val reminderTypeCode = bytes[pos++].toInt()
            val reminderType = ReminderType.getReminderType(reminderTypeCode)

            // Sizes are unsigned bytes; only a positive size copies a title, and the size still
            // advances pos.
            val majorTitleSize = bytes[pos++].toInt() and 0xFF
            var majorTitle = ""
            if (majorTitleSize > 0) {
                val majorTitleBytes = ByteArray(majorTitleSize.toInt())
                System.arraycopy(bytes, pos, majorTitleBytes, 0, majorTitleBytes.size)
                majorTitle = String(majorTitleBytes)
            }
            // Example: with title size 2 at byte 37, the title is bytes 38 and 39, the sub type is
            // byte 40 and the sub title size is byte 41.
            pos += majorTitleSize

            val subType = bytes[pos++]

            val subTitleSize = bytes[pos++].toInt() and 0xFF
            var subTitle = ""
            if (subTitleSize > 0) {
                val subTitleBytes = ByteArray(subTitleSize.toInt())
                System.arraycopy(bytes, pos, subTitleBytes, 0, subTitleBytes.size)
                subTitle = String(subTitleBytes)
            }
            pos += subTitleSize

            val reminderHour = bytes[pos++]
            val reminderMinute = bytes[pos++]

            val repeatSelect = bytes[pos++]
            val repeatModeBytes = ByteArray(2)
            System.arraycopy(bytes, pos, repeatModeBytes, 0, repeatModeBytes.size)
            pos += repeatModeBytes.size
            val repeatModeInt = bytesToInt(repeatModeBytes)
            // An unrecognized repeat select byte is treated as date-based; the select decides
            // whether the two-byte value is read as a date mode or a count mode, since values 1
            // and 2 mean different modes in each.
            val repeatSelectType =
                RemindSelect.getRepeatSelect(repeatSelect.toInt()) ?: RemindSelect.RepeatInDate
            val repeat = when (repeatSelectType) {
                RemindSelect.RepeatInDate -> RepeatMode.getRepeatModeInDate(repeatModeInt)
                RemindSelect.RepeatInCount -> RepeatMode.getRepeatModeInCount(repeatModeInt)
                else -> RepeatMode.NoRepeat
            }

            val advanceSelect = bytes[pos++]
            val advanceModeBytes = ByteArray(2)
            System.arraycopy(bytes, pos, advanceModeBytes, 0, advanceModeBytes.size)
            pos += advanceModeBytes.size
            val advanceModeInt = bytesToInt(advanceModeBytes)
            // Same pattern for advance: unknown selects default to day-based, and the select
            // chooses between the day and minute readings of the value.
            val advanceSelectType =
                RemindSelect.getAdvanceSelect(advanceSelect.toInt()) ?: RemindSelect.AdvanceInDay
            val advance = when (advanceSelectType) {
                RemindSelect.AdvanceInDay -> AdvanceMode.getAdvanceModeInDay(advanceModeInt)
                RemindSelect.AdvanceInMinute -> AdvanceMode.getAdvanceModeInMinute(advanceModeInt)
                else -> AdvanceMode.NoAdvance
            }

            val yearBytes = ByteArray(2)
            System.arraycopy(bytes, pos, yearBytes, 0, yearBytes.size)
            pos += yearBytes.size
            val yearInt = bytesToInt(yearBytes)
            val reminderYear = yearInt
            // Month and day are read as signed bytes, which gives back their written value within
            // the 1 to 12 and 1 to 31 ranges.
            val reminderMonth = bytes[pos++].toInt()
            val reminderDay = bytes[pos].toInt()

            logger.log(Log.DEBUG, "parse uuid --> ${uuid}")
            logger.log(Log.DEBUG, "parse reminderType --> ${reminderType}")
            logger.log(Log.DEBUG, "parse majorTitle --> ${majorTitleSize} --> ${majorTitle}")
            logger.log(Log.DEBUG, "parse subType --> ${subType}")
            logger.log(Log.DEBUG, "parse subTitle --> ${subTitleSize} --> ${subTitle}")
            logger.log(Log.DEBUG, "parse reminderTime --> ${reminderHour}:${reminderMinute}")
            logger.log(Log.DEBUG, "parse repeat --> ${repeatSelect} --> ${repeatModeInt}")
            logger.log(Log.DEBUG, "parse repeat --> ${repeatSelectType} --> ${repeat}")
            logger.log(Log.DEBUG, "parse advance --> ${advanceSelect} --> ${advanceModeInt}")
            logger.log(Log.DEBUG, "parse advance --> ${advanceSelectType} --> ${advance}")
            logger.log(Log.DEBUG, "parse reminderDate --> ${reminderYear}-${reminderMonth}-${reminderDay}")

            val context = SdkCore.sdk().application
            // The constructor first fills default configs for the parsed type, then title, sub
            // title and each config are overwritten with the parsed values; for None there are no
            // entries, so the four update calls change nothing.
            val event = DateReminder(context, reminderType, uuid).also {
                it.title = majorTitle
                it.subTitle = subTitle
                it.updateDateConfig(reminderYear, reminderMonth, reminderDay)
                it.updateTimeConfig(reminderHour.toInt(), reminderMinute.toInt())
                it.updateRepeatConfig(repeatSelectType, repeat)
                it.updateAdvanceConfig(advanceSelectType, advance)
            }
            return event
        }
    }
}
