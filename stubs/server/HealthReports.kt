// Part of the stand-in backend (BackendServer): the health records the app uploads (steps, heart
// rate, blood oxygen, blood pressure, blood sugar, sleep) kept per account, and the chart reports
// (watch/app/health/get*Report) that aggregate them by hour, day or month over the range asked for.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HealthReports {
    /** One uploaded reading: when, which watch, its values (v1..v3) and tag (blood sugar's meal time). */
    class Record(val kind: String, val time: Long, val sn: String?, val v1: Double, val v2: Double = 0.0, val v3: Double = 0.0, val tag: Int = 0)

    /** Uploaded records by account (cid). */
    val records = HashMap<Int, MutableList<Record>>()

    /** The size of each batch uploadHealthDataBatch received, in order. */
    val batches = ArrayList<Int>()

    fun of(cid: Int, kind: String): List<Record> = records[cid].orEmpty().filter { it.kind == kind }

    private val format get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private fun time(s: String?): Long = s?.let { runCatching { format.parse(it)!!.time }.getOrNull() } ?: 0L
    private fun str(o: JsonObject, name: String): String? = o.get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun num(o: JsonObject, name: String): Double = o.get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

    private fun add(r: BackendServer.Request, list: List<Record>) {
        records.getOrPut(r.account!!.cid) { ArrayList() }.addAll(list)
    }

    private fun body(r: BackendServer.Request): List<JsonObject> {
        val e: JsonElement = JsonParser.parseString(String(r.body))
        return if (e.isJsonArray) e.asJsonArray.map { it.asJsonObject } else listOf(e.asJsonObject)
    }

    /** A heart-rate (type 1) or blood-oxygen (type 3) reading, at the end of its window. */
    private fun healthRecord(o: JsonObject): Record? {
        val kind = when (num(o, "type").toInt()) { 1 -> "heartRate"; 3 -> "bloodOxygen"; else -> return null }
        return Record(kind, time(str(o, "endTime") ?: str(o, "startTime")), str(o, "sn"), num(o, "value"))
    }

    fun routes(server: BackendServer) {
        val h = "watch/app/health/"
        server.route("POST", h + "uploadMotionDataBatch") { r ->
            add(r, body(r).map { Record("motion", time(str(it, "startTime")), str(it, "sn"), num(it, "step"), num(it, "distance"), num(it, "calories")) }); null
        }
        server.route("POST", h + "uploadHealthData") { r -> add(r, body(r).mapNotNull { healthRecord(it) }); null }
        server.route("POST", h + "uploadHealthDataBatch") { r ->
            val list = body(r)
            batches.add(list.size)
            add(r, list.mapNotNull { healthRecord(it) }); null
        }
        server.route("POST", h + "uploadBloodOxygenData") { r ->
            add(r, body(r).map { Record("bloodOxygen", time(str(it, "dataTime")), str(it, "sn"), num(it, "bloodOxygenValue")) }); null
        }
        server.route("POST", h + "uploadBloodPressureData") { r ->
            add(r, body(r).map { Record("bloodPressure", time(str(it, "dataTime")), str(it, "sn"), num(it, "highPressureValue"), num(it, "lowPressureValue"), num(it, "pulseValue")) }); null
        }
        server.route("POST", h + "uploadBloodSugarData") { r ->
            add(r, body(r).map { Record("bloodSugar", time(str(it, "dataTime")), str(it, "sn"), num(it, "value"), tag = num(it, "timeProperty").toInt()) }); null
        }
        server.route("GET", h + "getMotionDataReport") { r ->
            report(r, "motion", false) { items, all ->
                val total = all.sumOf { it.v1 }.toLong()
                val days = all.map { it.time / DAY }.distinct().size.coerceAtLeast(1)
                JsonObject().apply {
                    addProperty("totalStep", total)
                    addProperty("totalDistance", all.sumOf { it.v2 }.toLong())
                    addProperty("totalCalories", all.sumOf { it.v3 }.toLong())
                    addProperty("avgStep", total / days)
                    add("motionCharts", items { time, rs ->
                        item(time).apply {
                            addProperty("value", rs.sumOf { it.v1 }.toInt())
                            // The slot's average a day (the year tabs chart it).
                            addProperty("avgValue", rs.sumOf { it.v1 }.toInt() / rs.map { it.time / DAY }.distinct().size.coerceAtLeast(1))
                        }
                    })
                }
            }
        }
        server.route("GET", h + "getHeartRateDataReport") { r ->
            report(r, "heartRate") { items, all ->
                JsonObject().apply {
                    addProperty("totalMinValue", all.minOfOrNull { it.v1 }?.toInt() ?: 0)
                    addProperty("totalMaxValue", all.maxOfOrNull { it.v1 }?.toInt() ?: 0)
                    addProperty("totalAvgValue", if (all.isEmpty()) 0 else all.sumOf { it.v1 }.toInt() / all.size)
                    add("healthCharts", items { time, rs -> range(time, rs) })
                }
            }
        }
        server.route("GET", h + "getBloodOxygenReport") { r ->
            report(r, "bloodOxygen") { items, all ->
                JsonObject().apply {
                    addProperty("minBloodOxygenValue", all.minOfOrNull { it.v1 }?.toInt() ?: 0)
                    addProperty("maxBloodOxygenValue", all.maxOfOrNull { it.v1 }?.toInt() ?: 0)
                    addProperty("avgBloodOxygenValue", if (all.isEmpty()) 0 else all.sumOf { it.v1 }.toInt() / all.size)
                    add("bloodOxygenCharts", items { time, rs -> range(time, rs) })
                }
            }
        }
        server.route("GET", h + "getBloodPressureReport") { r ->
            report(r, "bloodPressure") { items, all ->
                fun avg(f: (Record) -> Double) = if (all.isEmpty()) 0 else all.sumOf(f).toInt() / all.size
                JsonObject().apply {
                    addProperty("avgHighPressureValue", avg { it.v1 })
                    addProperty("avgLowPressureValue", avg { it.v2 })
                    addProperty("avgPulseValue", avg { it.v3 })
                    add("bloodPressureCharts", items { time, rs ->
                        item(time).apply {
                            addProperty("highPressureValue", rs.maxOfOrNull { it.v1 }?.toInt() ?: 0)
                            addProperty("lowPressureValue", rs.minOfOrNull { it.v2 }?.toInt() ?: 0)
                            addProperty("pulseValue", if (rs.isEmpty()) 0 else rs.sumOf { it.v3 }.toInt() / rs.size)
                        }
                    })
                }
            }
        }
        server.route("GET", h + "getBloodSugarReport") { r ->
            // sugar: the app asks it with the user's id as sn: the account's readings, from its watches and entered by hand
            report(r, "bloodSugar", false) { items, all ->
                JsonObject().apply {
                    addProperty("minBloodSugarValue", all.minOfOrNull { it.v1 } ?: 0.0)
                    addProperty("maxBloodSugarValue", all.maxOfOrNull { it.v1 } ?: 0.0)
                    addProperty("avgBloodSugarValue", if (all.isEmpty()) 0.0 else all.sumOf { it.v1 } / all.size)
                    add("bloodSugarCharts", items { time, rs ->
                        item(time).apply {
                            addProperty("timeProperty", rs.lastOrNull()?.tag ?: 0)
                            addProperty("minValue", rs.minOfOrNull { it.v1 } ?: 0.0)
                            addProperty("maxValue", rs.maxOfOrNull { it.v1 } ?: 0.0)
                        }
                    })
                }
            }
        }
    }

    private fun item(time: Long) = JsonObject().apply { addProperty("time", format.format(time)) }

    private fun range(time: Long, rs: List<Record>) = item(time).apply {
        addProperty("minValue", rs.minOfOrNull { it.v1 }?.toInt() ?: 0)
        addProperty("maxValue", rs.maxOfOrNull { it.v1 }?.toInt() ?: 0)
    }

    /**
     * The report over [startTime, endTime] of this account's records of a kind (of the watch sn
     * when the report names one): build gets the records in range and a function that makes one
     * item per slot (hours of a day, days of a week or month, months of a year).
     */
    private fun report(
        r: BackendServer.Request, kind: String, bySn: Boolean = true,
        build: (items: ((Long, List<Record>) -> JsonObject) -> JsonArray, all: List<Record>) -> JsonObject,
    ): JsonObject {
        val start = time(r.param("startTime"))
        val end = time(r.param("endTime"))
        val sn = r.param("sn")
        val all = of(r.account!!.cid, kind).filter { it.time in start..end && (!bySn || sn.isNullOrEmpty() || it.sn == sn) }
            .sortedBy { it.time }
        // The range's length sets the slots: a day by hour, up to a month by day, longer by month.
        val field = when {
            end - start <= DAY -> Calendar.HOUR_OF_DAY
            end - start <= 31 * DAY -> Calendar.DAY_OF_MONTH
            else -> Calendar.MONTH
        }
        val slots = ArrayList<Long>()
        val cal = Calendar.getInstance().apply { timeInMillis = start }
        while (cal.timeInMillis <= end) { slots.add(cal.timeInMillis); cal.add(field, 1) }
        val items = { make: (Long, List<Record>) -> JsonObject ->
            JsonArray().apply {
                slots.forEachIndexed { i, slot ->
                    val next = slots.getOrNull(i + 1) ?: (end + 1)
                    add(make(slot, all.filter { it.time >= slot && it.time < next }))
                }
            }
        }
        return build(items, all)
    }

    companion object {
        private const val DAY = 24 * 3600_000L
    }
}
