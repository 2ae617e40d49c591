// Part of the stand-in backend (BackendServer): the Mine tab's server side. It keeps the step
// records the accounts upload (uploadMotionDataBatch) and ranks the accounts by a day's steps
// (getRankingList, getMyRanking). It offers the medal catalogue tests set in medals (getMedalList).
// Reached as server.profile.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.WeakHashMap

class Profile {
    /** The step records each account uploaded, by cid, one per watch and start time. */
    val steps = HashMap<Int, LinkedHashMap<String, JsonObject>>()

    /** The medal catalogue, as MedalConfig {medalType, medalTypeName, medalList: [MedalInfo]}. */
    val medals = ArrayList<JsonObject>()

    fun routes(server: BackendServer) {
        server.route("GET", "watch/app/data/getMedalList") { JsonArray().apply { medals.forEach { add(it) } } }
        server.route("POST", "watch/app/health/uploadMotionDataBatch") { r ->
            val records = steps.getOrPut(r.account!!.cid) { LinkedHashMap() }
            for (record in com.google.gson.JsonParser.parseString(String(r.body)).asJsonArray) {
                val o = record.asJsonObject
                records["${o.text("sn")}|${o.text("startTime")}"] = o
            }
            null
        }
        server.route("GET", "watch/app/data/getRankingList") { r ->
            val ranking = ranking(server, day(r))
            val pageNum = r.param("pageNum")?.toIntOrNull() ?: 1
            val pageSize = r.param("pageSize")?.toIntOrNull() ?: 20
            JsonObject().apply {
                addProperty("total", ranking.size)
                add("rows", JsonArray().apply {
                    ranking.drop((pageNum - 1) * pageSize).take(pageSize).forEach { add(it) }
                })
            }
        }
        server.route("GET", "watch/app/data/getMyRanking") { r ->
            val cid = r.param("cid")?.toIntOrNull() ?: r.account!!.cid
            ranking(server, day(r)).firstOrNull { it.get("cid").asInt == cid }
                ?: server.accounts().firstOrNull { it.cid == cid }?.let { row(it, 0, 0) }
        }
    }

    private fun day(r: BackendServer.Request) =
        r.param("queryDay") ?: throw BackendServer.ApiError(BackendServer.BAD_PARAM, "queryDay is required")

    /** The accounts with steps on the day (yyyy-MM-dd), most steps first, as Ranking rows. */
    private fun ranking(server: BackendServer, day: String): List<JsonObject> {
        val totals = steps.mapValues { (_, records) ->
            records.values.filter { it.text("startTime").startsWith(day) }.sumOf { it.get("step")?.asInt ?: 0 }
        }.filterValues { it > 0 }
        val accounts = server.accounts().associateBy { it.cid }
        return totals.entries.sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenBy { it.key })
            .mapIndexedNotNull { i, (cid, step) -> accounts[cid]?.let { row(it, i + 1, step) } }
    }

    private fun row(account: BackendServer.Account, rankNo: Int, step: Int) = JsonObject().apply {
        addProperty("cid", account.cid)
        addProperty("rankNo", rankNo)
        addProperty("step", step)
        addProperty("userName", account.mobile)
        for (key in listOf("nickName", "headImg", "gender")) account.profile.get(key)?.let { add(key, it) }
    }

    private fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}

private val profiles = WeakHashMap<BackendServer, Profile>()

/** The server's Mine-tab state (Profile). */
val BackendServer.profile: Profile get() = synchronized(profiles) { profiles.getOrPut(this) { Profile() } }
