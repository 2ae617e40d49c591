// Part of the stand-in backend (BackendServer): the watches the accounts bind (uploadDevice,
// unbind, the account's device list) and the firmware the server offers (queryUpgrade, and
// queryNetworkUpgrade for a watch's 4G module). Tests set a watch's server-side fields (type,
// faceLimitNum, ...) in devices and the offered packages in firmwares / networkFirmwares.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class DeviceRegistry {
    /** Each watch the server knows, by SN, as MiviRaDeviceInfo fields: the uploaded ones and the server's own. */
    val devices = LinkedHashMap<String, JsonObject>()

    /** The SNs each account has bound, by cid. */
    val bound = HashMap<Int, LinkedHashSet<String>>()

    /** Packages offered by queryUpgrade: apkType, model (absent: any), versionCode, apkVersion, apkUrl, apkMd5, mustFlag. */
    val firmwares = ArrayList<JsonObject>()

    /** Packages offered by queryNetworkUpgrade: fotaType, versionCode, fotaVersion, fotaUrl, fotaMd5, mustFlag. */
    val networkFirmwares = ArrayList<JsonObject>()

    fun routes(server: BackendServer) {
        val d = "watch/app/device/"
        server.route("POST", d + "uploadDevice") { r ->
            val device = r.json()
            val sn = device.string("sn") ?: throw BackendServer.ApiError(BackendServer.BAD_PARAM, "sn is required")
            val info = devices.getOrPut(sn) { JsonObject() }
            for ((from, to) in UPLOADED) device.get(from)?.takeUnless { it.isJsonNull }?.let { info.add(to, it) }
            bound.getOrPut(r.account!!.cid) { LinkedHashSet() }.add(sn)
            info
        }
        server.route("POST", d + "unbind") { r ->
            val sn = r.param("sn") ?: throw BackendServer.ApiError(BackendServer.BAD_PARAM, "sn is required")
            bound[r.account!!.cid]?.remove(sn)
            null
        }
        server.route("GET", d + "queryUpgrade") { r ->
            val apkType = r.param("apkType")?.toIntOrNull()
            val model = r.param("model")
            val versionCode = r.param("versionCode")?.toLongOrNull() ?: 0
            firmwares.filter {
                it.int("apkType") == apkType && (it.string("model") == null || it.string("model") == model) &&
                    it.long("versionCode") > versionCode
            }.maxByOrNull { it.long("versionCode") }
        }
        server.route("GET", d + "queryNetworkUpgrade") { r ->
            val fotaType = r.param("fotaType")?.toIntOrNull()
            val versionCode = r.param("versionCode")?.toLongOrNull() ?: 0
            networkFirmwares.filter { it.int("fotaType") == fotaType && it.long("versionCode") > versionCode }
                .maxByOrNull { it.long("versionCode") }
        }
        server.route("GET", "watch/app/data/getDeviceInfo") { r ->
            JsonArray().apply {
                for (sn in bound[r.account!!.cid].orEmpty()) {
                    val info = devices[sn] ?: continue
                    add(JsonObject().also { dev ->
                        for ((to, from) in UPLOADED) info.get(from)?.let { dev.add(to, it) }
                        info.get("type")?.let { dev.add("type", it) }
                    })
                }
            }
        }
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
    private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt
    private fun JsonObject.long(name: String): Long = get(name)?.takeUnless { it.isJsonNull }?.asLong ?: 0

    companion object {
        /** The app's device fields (MiviRaDevice) and the server's names for them (MiviRaDeviceInfo). */
        val UPLOADED = listOf(
            "deviceName" to "name", "sn" to "sn", "mac" to "mac", "deviceModel" to "model",
            "firmwareVersion" to "firmwareVersion", "firmwareVersionCode" to "firmwareVersionCode",
            "appVersion" to "appVersion", "appVersionCode" to "appVersionCode"
        )
    }
}
