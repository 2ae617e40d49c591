package unnamed

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

// Women's health: the names its pages call, joined to what the tree holds (women).

typealias MenstruationPhaseCalculator = MenstruationCalculator

/** The wheel library's adapter, as the input pages name it. */
typealias WheelAdapter<T> = com.contrarywind.adapter.WheelAdapter<T>

/** A colour resource of the app's theme. */
object ContextColors {
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}

/** The input wheels' text colours. */
object ResourceColors {
    val wheelTextCenter = R.color.women_wheel_center
    val wheelTextOut = R.color.women_wheel_out
}

/**
 * The watch's women's-health command (custom command 0x1B): {0xFF, 0x1B, year high, year low,
 * month (1-12), day, period length in days, cycle length in days}.
 */
object WomenHealthCommandFactory {
    const val CMD_ID: Byte = 0x1B

    fun create(year: Int, month: Int, day: Int, duration: Int, period: Int): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(
            byteArrayOf(-1, CMD_ID, (year shr 8).toByte(), year.toByte(), month.toByte(), day.toByte(), duration.toByte(), period.toByte())
        )
}

// The month views' text colours, read from their view attributes (IndexHolder).
fun IndexHolder.rangeTextColor(): Int = Color.WHITE
fun IndexHolder.otherMonthTextColor(): Int = Color.parseColor("#cccccc")
fun IndexHolder.disabledTextColor(): Int = Color.parseColor("#bbbbbb")

/** The calendar header's layout (CalendarMonthView). */
object CalendarLayouts {
    val header = R.layout.women_calendar_header
}

/** The calendar header's views (CalendarMonthView). */
object CalendarIds {
    val title = R.id.women_calendar_title
    val prevMonth = R.id.women_calendar_prev
    val nextMonth = R.id.women_calendar_next
}

/** A wheel of picker items (DayWheelPicker): its items, the one first shown and how many show. */
abstract class WheelPicker {
    /** The date the items are for; 0 when none was chosen. */
    open fun getTimeInMillis(): Long = 0L
    abstract fun getItems(): Array<String>
    abstract fun getInitialIndex(): Int
    abstract fun getVisibleCount(): Int
}
