// Part of the stand-in backend (BackendServer): the Mine tab's server side. It ranks the accounts by
// a day's steps from the step records they uploaded (the server's health records; getRankingList,
// getMyRanking). It offers the medal catalogue tests set in medals (getMedalList).
// It offers the usage guides tests set in guides (helpGuideList) and the app's APKs tests publish
// (publishApk: offered by queryUpgrade to older apps, served under apk/). Reached as server.profile.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.WeakHashMap

class Profile {
    /** The medal catalogue, as MedalConfig {medalType, medalTypeName, medalList: [MedalInfo]}. */
    val medals = ArrayList<JsonObject>()

    /** The usage guides, as UsageGuideline {title, h5Url}. */
    val guides = ArrayList<JsonObject>()

    /** The APK files served under apk/, by name; a missing one answers 404. */
    val apks = HashMap<String, ByteArray>()

    /** Offers the app's APK of this version: queryUpgrade answers it to an older app; its file is served. */
    fun publishApk(server: BackendServer, versionCode: Int, version: String, bytes: ByteArray) {
        val name = "app-$version.apk"
        synchronized(server) {
            apks[name] = bytes
            server.route("GET", "apk/$name", auth = false) {
                BackendServer.Raw(apks[name] ?: throw BackendServer.HttpError(404, "no such apk"), "application/vnd.android.package-archive")
            }
            server.devices.firmwares.add(JsonObject().apply {
                addProperty("apkType", 2) // ApkType.Android
                addProperty("versionCode", versionCode)
                addProperty("apkVersion", version)
                addProperty("apkName", name)
                addProperty("apkUrl", server.baseUrl + "apk/" + name)
                addProperty("apkMd5", java.security.MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) })
                addProperty("mustFlag", false)
                addProperty("remark", "$version release notes")
            })
        }
    }

    fun routes(server: BackendServer) {
        server.route("GET", "watch/app/data/helpGuideList") { JsonArray().apply { guides.forEach { add(it) } } }
        server.route("GET", "watch/app/data/getMedalList") { JsonArray().apply { medals.forEach { add(it) } } }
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
        val start = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(day)!!.time
        val totals = server.accounts().associate { account ->
            account.cid to server.health.of(account.cid, "motion").filter { it.time in start until start + 24 * 3600_000L }.sumOf { it.v1 }.toInt()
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
}

private val profiles = WeakHashMap<BackendServer, Profile>()

/** The server's Mine-tab state (Profile). */
val BackendServer.profile: Profile get() = synchronized(profiles) { profiles.getOrPut(this) { Profile() } }
