// Part of the stand-in backend (BackendServer): the sport records each account uploads
// (watch/app/sport/uploadSportData), their pages (pageListSportData) and the per-type totals the
// start page shows (watch/app/data/getSportInfo), all computed from the uploaded records.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class SportRecords {
    /** Each account's uploaded records (UploadSportRecord fields), by cid, one per start time. */
    val records = HashMap<Int, LinkedHashMap<String, JsonObject>>()

    fun routes(server: BackendServer) {
        server.route("POST", "watch/app/sport/uploadSportData") { r ->
            val record = r.json()
            for (name in REQUIRED) {
                if (record.get(name)?.takeUnless { it.isJsonNull }?.asString.isNullOrEmpty()) {
                    throw BackendServer.ApiError(BackendServer.BAD_PARAM, "$name is required")
                }
            }
            records.getOrPut(r.account!!.cid) { LinkedHashMap() }[record.get("startTime").asString] = record
            null
        }
        server.route("GET", "watch/app/sport/pageListSportData") { r ->
            val pageNum = r.param("pageNum")?.toIntOrNull() ?: 1
            val pageSize = r.param("pageSize")?.toIntOrNull() ?: 10
            val all = of(r)
            JsonObject().apply {
                addProperty("total", all.size)
                add("rows", JsonArray().apply { all.drop((pageNum - 1) * pageSize).take(pageSize).forEach { add(it) } })
            }
        }
        server.route("GET", "watch/app/data/getSportInfo") { r ->
            JsonArray().apply {
                for ((type, list) in of(r).groupBy { it.get("sportType").asInt }.toSortedMap()) {
                    add(JsonObject().apply {
                        addProperty("cid", r.account!!.cid)
                        addProperty("sportType", type)
                        addProperty("totalNum", list.size)
                        for (field in listOf("Step", "Distance", "Calories", "Duration")) {
                            val values = list.map { it.get(field.lowercase())?.takeUnless { v -> v.isJsonNull }?.asLong ?: 0L }
                            addProperty("total$field", values.sum())
                            addProperty("max$field", values.maxOrNull() ?: 0L)
                        }
                    })
                }
            }
        }
    }

    /** The account's records, newest first; when the request names an sn, that watch's and those tied to no watch. */
    private fun of(r: BackendServer.Request): List<JsonObject> =
        records[r.account!!.cid].orEmpty().values
            .filter { r.param("sn").isNullOrEmpty() || it.get("sn")?.takeUnless { v -> v.isJsonNull }?.asString.let { sn -> sn.isNullOrEmpty() || sn == r.param("sn") } }
            .sortedByDescending { it.get("startTime").asString }

    companion object {
        val REQUIRED = listOf("sportType", "startTime", "stopTime")
    }
}
