// Part of the stand-in backend (BackendServer; sleep): the nightly sleep records the app uploads
// (watch/app/health/uploadSleepData2: the day, the watch, sleep start and end, light and deep sleep
// in seconds) kept per account, and the sleep report (getSleepDataReport2) that sums them by day
// (day, week, month) or month (year) over the range asked for, in minutes.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SleepReports {
    /** One night: its day (midnight), watch, start and end as sent, deep and light sleep in seconds. */
    class Night(val day: Long, val sn: String?, val start: String, val end: String, val deep: Long, val light: Long)

    /** Uploaded nights by account (cid); a night sent again for the same day and watch replaces the first. */
    val nights = HashMap<Int, MutableList<Night>>()

    private val timeFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private val dayFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private fun time(s: String?): Long = s?.let { runCatching { timeFormat.parse(it)!!.time }.getOrNull() } ?: 0L

    fun routes(server: BackendServer) {
        val h = "watch/app/health/"
        server.route("POST", h + "uploadSleepData2") { r ->
            val o = r.json()
            fun str(name: String) = o.get(name)?.takeIf { !it.isJsonNull }?.asString
            val day = runCatching { dayFormat.parse(str("dataDay")!!)!!.time }.getOrNull()
                ?: throw BackendServer.ApiError(10001, "dataDay")
            val details = o.getAsJsonArray("sleepDataList")?.map { it.asJsonObject }.orEmpty()
            fun seconds(type: Int) = details.filter { it.get("type").asInt == type }.sumOf { it.get("duration").asLong }
            val list = nights.getOrPut(r.account!!.cid) { ArrayList() }
            list.removeAll { it.day == day && it.sn == str("sn") }
            list.add(Night(day, str("sn"), str("sleepStartTime") ?: "", str("sleepEndTime") ?: "", seconds(1), seconds(2)))
            null
        }
        server.route("GET", h + "getSleepDataReport2") { r ->
            val start = time(r.param("startTime"))
            val end = time(r.param("endTime"))
            val sn = r.param("sn")
            val all = nights[r.account!!.cid].orEmpty()
                .filter { it.day in start until end && (sn.isNullOrEmpty() || it.sn == sn) }.sortedBy { it.day }
            val field = if (end - start <= 31 * DAY) Calendar.DAY_OF_MONTH else Calendar.MONTH
            val items = JsonArray()
            val cal = Calendar.getInstance().apply { timeInMillis = start }
            while (cal.timeInMillis < end) {
                val slot = cal.timeInMillis
                cal.add(field, 1)
                val rs = all.filter { it.day >= slot && it.day < cal.timeInMillis }
                items.add(JsonObject().apply {
                    addProperty("time", timeFormat.format(slot))
                    addProperty("deepSleepValue", rs.sumOf { it.deep } / 60)
                    addProperty("lightSleepValue", rs.sumOf { it.light } / 60)
                    addProperty("sleepStartTime", rs.firstOrNull()?.start ?: "")
                    addProperty("sleepEndTime", rs.lastOrNull()?.end ?: "")
                })
            }
            val totals = all.map { (it.deep + it.light) / 60 }
            JsonObject().apply {
                addProperty("maxSleepValue", totals.maxOrNull() ?: 0)
                addProperty("minSleepValue", totals.minOrNull() ?: 0)
                addProperty("avgSleepValue", if (totals.isEmpty()) 0 else totals.sum() / totals.size)
                add("sleepCharts", items)
            }
        }
    }

    companion object {
        private const val DAY = 24 * 3600_000L
    }
}
