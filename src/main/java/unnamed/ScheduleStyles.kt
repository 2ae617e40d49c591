/*
 * Maps schedule importance and repeat mode values to display resources: a color parsed from a hex
 * string, a drawable label and a string label. Each function is a `when` expression over the enum
 * with no `else` branch, so adding a new constant stops compilation until a branch exists here.
 */
package unnamed

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.mivira.sdk.bean.schedule.ScheduleImportance
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode
import unnamed.R.drawable

object ScheduleStyles {

    @ColorInt
    fun getImportanceColor(importance: ScheduleImportance): Int {
        return when (importance) {
            // The color string is parsed again on every call; nothing is cached.
            ScheduleImportance.Normal -> Color.parseColor("#1cfe6c")
            ScheduleImportance.Important -> Color.parseColor("#ffaa1c")
            ScheduleImportance.Emergency -> Color.parseColor("#ff501b")
        }
    }

    @DrawableRes
    fun getImportanceLabelRes(importance: ScheduleImportance): Int {
        return when (importance) {
            ScheduleImportance.Normal -> drawable.ic_schedule_custom
            ScheduleImportance.Important -> drawable.ic_important
            ScheduleImportance.Emergency -> drawable.ic_emergency
        }
    }

    @androidx.annotation.StringRes
    fun getRepeatModeLabelRes(mode: ScheduleRepeatMode): Int {
        return when (mode) {
            ScheduleRepeatMode.Once -> StringRes.repeat_once
            ScheduleRepeatMode.Daily -> StringRes.repeat_daily
            ScheduleRepeatMode.Weekly -> StringRes.repeat_weekly
            ScheduleRepeatMode.Monthly -> StringRes.repeat_monthly
            ScheduleRepeatMode.Yearly -> StringRes.repeat_yearly
        }
    }

}
