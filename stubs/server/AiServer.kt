// Stand-in for the AI model server behind the backend's chatai endpoints, which can't be had.
// It keeps a per-account count of questions (checkChatNumber answers 10017 once the account's
// limit is used up) and what each stream was asked; the chat, health and translate replies are
// built from what was sent: the question returned word by word as a text/event-stream (each chunk
// a quoted data line), the translation marked with the target language, closed at the end. A
// question of only spaces gets an empty stream. generateImages answers a picture URL made from the
// prompt, style and size.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AiServer {

    /** Questions each account may ask. */
    @Volatile
    var chatLimit = 100

    private val used = HashMap<Int, Int>()

    /** What each stream was asked, in order: (endpoint, content). */
    val asked = CopyOnWriteArrayList<Pair<String, String>>()

    fun routes(server: BackendServer) {
        synchronized(servers) { servers[server] = this }
        val base = "watch/app/chatai/"
        server.route("GET", base + "checkChatNumber") { r ->
            if ((used[r.account!!.cid] ?: 0) >= chatLimit) throw BackendServer.ApiError(10017, "chat count used up")
            null
        }
        for (endpoint in listOf("sendChatSse", "health", "bailian/health")) {
            server.route("POST", base + endpoint) { r -> stream(r, endpoint, words(r.param("content").orEmpty())) }
        }
        server.route("POST", base + "translate") { r ->
            val content = r.param("content").orEmpty()
            stream(r, "translate", if (content.isBlank()) emptyList() else listOf("[${r.param("language")}] ") + words(content))
        }
        server.route("POST", base + "generateImages") { r ->
            count(r, "generateImages")
            val name = URLEncoder.encode("${r.param("content")}-${r.param("style")}-${r.param("width")}x${r.param("height")}", "UTF-8")
            JsonArray().apply { add(JsonObject().apply { addProperty("url", server.baseUrl + "ai/pictures/$name.png") }) }
        }
    }

    private fun count(r: BackendServer.Request, endpoint: String) {
        val cid = r.account!!.cid
        used[cid] = (used[cid] ?: 0) + 1
        asked.add(endpoint to r.param("content").orEmpty())
    }

    private fun stream(r: BackendServer.Request, endpoint: String, chunks: List<String>): BackendServer.Raw {
        count(r, endpoint)
        val body = chunks.joinToString("") { "data: \"$it\"\n\n" }
        return BackendServer.Raw(body.toByteArray(), "text/event-stream")
    }

    /** The text in chunks of one word with the spaces after it; empty when there is no word. */
    private fun words(text: String): List<String> =
        if (text.isBlank()) emptyList() else Regex("\\S+\\s*").findAll(text.trimStart()).map { it.value.replace("\n", " ") }.toList()

    companion object {
        private val servers = WeakHashMap<BackendServer, AiServer>()

        /** The AI stand-in on this server. */
        fun of(server: BackendServer): AiServer = synchronized(servers) { servers[server]!! }
    }
}
