// Stand-in for the backend's watch-face service, which can't be had: the faces it knows (details
// by uuid, each face's file to download) and the download reports, on a BackendServer's routes.
// A face file is made in the format the simulated watch reads (SimulatedWatchFiles.faceFile).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jieli.jl_rcsp.impl.SimulatedWatchFiles
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FaceCatalog(private val server: BackendServer) {

    class Face(val uuid: String, val name: String, val displayName: String, val version: String, val bytes: ByteArray,
               val type: Int, val resolution: String, val style: Int = 1, val styleName: String = "Classic") {
        /** The MD5 the server states for the file; by default the file's own. */
        var md5: String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    private val faces: MutableMap<String, Face> = java.util.Collections.synchronizedMap(LinkedHashMap())

    /** The face files asked for (uuids); while hold is set, a file is sent only once it opens. */
    val fileRequests = CopyOnWriteArrayList<String>()
    @Volatile var hold: java.util.concurrent.CountDownLatch? = null

    /** The downloads the app reported: (model, uuid). */
    val downloads = CopyOnWriteArrayList<Pair<String, String>>()

    init {
        server.route("GET", "watch/app/face/getWatchFacesByUuids", auth = false) { r ->
            val uuids = r.param("uuids").orEmpty().split(',').filter { it.isNotEmpty() }
            JsonArray().apply { uuids.mapNotNull { faces[it] }.forEach { add(json(it)) } }
        }
        // The catalogue for a watch: every face, grouped by style in the order added.
        server.route("GET", "watch/app/face/getWatchFaceGroups", auth = false) { _ ->
            JsonArray().apply {
                faces.values.groupBy { it.style }.forEach { (style, list) ->
                    add(JsonObject().apply {
                        addProperty("style", style)
                        addProperty("styleName", list.first().styleName)
                        add("watchFaces", JsonArray().apply { list.forEach { add(json(it)) } })
                    })
                }
            }
        }
        server.route("GET", "watch/app/face/file", auth = false) { r ->
            val face = faces[r.param("uuid")] ?: throw BackendServer.HttpError(404, "no such face")
            fileRequests.add(face.uuid)
            hold?.await(20, java.util.concurrent.TimeUnit.SECONDS)
            BackendServer.Raw(face.bytes, "application/octet-stream")
        }
        server.route("POST", "watch/app/stat/uploadStatData") { r ->
            val body = r.json()
            downloads.add(body.get("model")?.asString.orEmpty() to body.get("uuid")?.asString.orEmpty())
            null
        }
    }

    /** A face the server offers; its file ("watch<n>" on the watch) is size bytes. Type 2 is a DIY face. */
    fun add(uuid: String, name: String, displayName: String = name, version: String = "W001", size: Int = 8192,
            type: Int = 1, resolution: String = "240*280", style: Int = 1, styleName: String = "Classic"): Face =
        Face(uuid, name, displayName, version, SimulatedWatchFiles.faceFile(version, uuid, size), type, resolution, style, styleName)
            .also { faces[uuid] = it }

    private fun json(face: Face) = JsonObject().apply {
        addProperty("uuid", face.uuid)
        addProperty("name", face.name)
        addProperty("displayName", face.displayName)
        addProperty("type", face.type)
        addProperty("fileUrl", "${server.baseUrl}watch/app/face/file?uuid=${face.uuid}")
        addProperty("fileMd5", face.md5)
        addProperty("fileSize", (face.bytes.size + 1023) / 1024)
        addProperty("resolution", face.resolution)
    }
}
