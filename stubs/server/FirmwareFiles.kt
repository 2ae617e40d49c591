// Part of the stand-in backend (BackendServer): the firmware package files the server keeps and
// offers for download (the apkUrl / fotaUrl of the packages in DeviceRegistry's firmwares and
// networkFirmwares). FirmwareFiles.of(server).publish() keeps a file and offers it as a package with its MD5.
package server

import com.google.gson.JsonObject
import java.security.MessageDigest

class FirmwareFiles(private val server: BackendServer) {
    /** The package files, by name. */
    val files = HashMap<String, ByteArray>()

    companion object {
        private val byServer = java.util.WeakHashMap<BackendServer, FirmwareFiles>()

        /** The firmware files of a server. */
        fun of(server: BackendServer): FirmwareFiles = synchronized(byServer) { byServer[server]!! }
    }

    fun routes() {
        synchronized(byServer) { byServer[server] = this }
        server.route("GET", "watch/app/device/firmwareFile", auth = false) { r ->
            val bytes = files[r.param("name")] ?: throw BackendServer.HttpError(404, "no such firmware")
            BackendServer.Raw(bytes, "application/octet-stream")
        }
    }

    /** Keeps the file and offers it to queryUpgrade (apkType 1, the watch's firmware) with its MD5, or md5 when given. */
    fun publish(name: String, bytes: ByteArray, versionName: String, versionCode: Int, md5: String? = null, mustFlag: Boolean = false) {
        files[name] = bytes
        server.devices.firmwares.add(JsonObject().apply {
            addProperty("apkType", 1)
            addProperty("apkName", name)
            addProperty("versionCode", versionCode)
            addProperty("apkVersion", versionName)
            addProperty("apkUrl", "${server.baseUrl}watch/app/device/firmwareFile?name=$name")
            addProperty("apkMd5", md5 ?: md5Of(bytes))
            addProperty("mustFlag", mustFlag)
            addProperty("remark", "$versionName release notes")
        })
    }

    private fun md5Of(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
