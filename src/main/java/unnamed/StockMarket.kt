package unnamed

import java.util.Calendar

/** The stock market's clock: quotes change only in trading hours (weekdays 9:30-11:30, 13:00-15:00). */
object StockMarket {
    val logger: Logger = LogFactory.tag("Stock")

    fun isTradingTime(calendar: Calendar = Calendar.getInstance()): Boolean {
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) return false
        val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        return minutes in 570..690 || minutes in 780..900
    }
}
