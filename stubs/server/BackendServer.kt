// Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
// (free port) serving the API paths the app calls, under <baseUrl> = http://127.0.0.1:<port>/api/.
// It keeps accounts, issues SMS codes (read by tests as a phone would: lastCode), issues and checks
// tokens, and answers BaseResponse {code, msg, t}. Later areas add their endpoints with route().
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import unnamed.ApiUrlConfig

class BackendServer {

    /** A reply with a code other than 200: the app reads code and msg. */
    class ApiError(val code: Int, msg: String) : Exception(msg)

    /** An HTTP status other than 200, e.g. 401 for a missing or unknown token. */
    class HttpError(val status: Int, msg: String) : Exception(msg)

    /** Bytes sent as they are (served files), not wrapped in BaseResponse. */
    class Raw(val bytes: ByteArray, val contentType: String)

    class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray)

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val contentType: String,
        val body: ByteArray,
        /** The logged-in account, for routes that need a token. */
        val account: Account?,
    ) {
        val form: Map<String, String> by lazy {
            if (contentType.startsWith("application/x-www-form-urlencoded")) parseQuery(String(body)) else emptyMap()
        }

        /** A form or query parameter. */
        fun param(name: String): String? = form[name] ?: query[name]

        fun json(): JsonObject = JsonParser.parseString(String(body)).asJsonObject

        val parts: List<Part> by lazy { parseMultipart(contentType, body) }
    }

    class Account(val cid: Int, var countryCode: String?, var mobile: String?, var password: String?, val androidId: String?) {
        /** The profile as the app last sent it (updateUserInfo); empty until the first setup. */
        val profile = JsonObject()
        var profileSet = false
        var lat: Double? = null
        var lon: Double? = null
        val advices = ArrayList<JsonObject>()
        /** When the account was made, as the server stamps a customer row. */
        val createTime: String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date())
    }

    private class SmsCode(val code: String, val issuedAt: Long)
    private class Token(val cid: Int, val issuedAt: Long)
    private class StoredFile(val name: String, val contentType: String, val bytes: ByteArray)

    val gson = Gson()
    /** A server keeps its address: each new one takes the last one's port when it is free (a free port the first time). */
    private val http: HttpServer = try {
        HttpServer.create(InetSocketAddress("127.0.0.1", lastPort), 0)
    } catch (e: java.net.BindException) {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    }.also { lastPort = it.address.port }
    private val routes = HashMap<String, (Request) -> Any?>()
    private val authRoutes = HashSet<String>()
    private val prefixRoutes = LinkedHashMap<String, (Request) -> Any?>()

    private val accounts = LinkedHashMap<Int, Account>()
    private val smsCodes = HashMap<String, SmsCode>()
    private val tokens = HashMap<String, Token>()
    private val files = HashMap<String, StoredFile>()
    /** The watches bound to accounts and the firmware offered (DeviceRegistry). */
    val devices = DeviceRegistry()
    val weather = Weather().also { it.routes(this) } // stock: the weather service (stubs/server/Weather.kt)
    // health: the health records the app uploaded and their chart reports (HealthReports)
    val health = HealthReports()
    val sport = SportRecords().also { it.routes(this) } // sport: the sport records (Sport.kt)
    val sleep = SleepReports().also { it.routes(this) } // sleep: the nightly sleep records and their report (Sleep.kt)
    /** Pages served under web/, by file name. */
    val pages = HashMap<String, String>()
    private var nextCid = 10001

    /** How long an SMS code stays valid. */
    var smsCodeValidMillis = 5 * 60_000L

    /** Token lifetime, sent as AuthLogin.expiresTime (seconds). */
    var tokenValidSeconds = 7 * 24 * 3600

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    /** The agreement pages (userAgree.html, userSecret.html) under web/. */
    val webBaseUrl: String get() = "http://127.0.0.1:$port/web/"

    init {
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-server").apply { isDaemon = true } }
        accountRoutes()
        fileRoutes()
        dataRoutes()
        devices.routes(this)
        AiServer().routes(this) // ai: the AI model server's stand-in
        health.routes(this) // health:
        profile.routes(this) // mine: the Mine tab's endpoints (Profile.kt)
        FirmwareFiles(this).routes() // ota: the firmware package files (FirmwareFiles.kt)
        for ((page, title) in listOf("userAgree.html" to "User agreement", "userSecret.html" to "Privacy policy")) {
            pages[page] = "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>"
        }
    }

    fun start(): BackendServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** Points the app's API and agreement pages at this server (ApiUrlConfig's settings). */
    fun useForApp(): BackendServer = apply {
        System.setProperty(ApiUrlConfig.BASE_URL_PROPERTY, baseUrl)
        System.setProperty(ApiUrlConfig.WEB_URL_PROPERTY, webBaseUrl)
        System.setProperty(ApiUrlConfig.WS_URL_PROPERTY, "ws://127.0.0.1:$port/ws/")
    }

    /** Adds an endpoint; path is relative to the base URL, e.g. "watch/app/manage/login". */
    fun route(method: String, path: String, auth: Boolean = true, handler: (Request) -> Any?) {
        routes["$method $path"] = handler
        if (auth) authRoutes.add("$method $path")
    }

    /** The SMS code last sent to this mobile, as the phone would show it; null if none. */
    @Synchronized
    fun lastCode(mobile: String): String? = smsCodes[mobile]?.code

    @Synchronized
    fun account(mobile: String): Account? = accounts.values.firstOrNull { it.mobile == mobile }

    @Synchronized
    fun accounts(): List<Account> = accounts.values.toList()

    // region account: watch/app/manage/...

    private fun accountRoutes() {
        val m = "watch/app/manage/"
        route("GET", m + "getSmsCode", auth = false) { r ->
            val mobile = required(r, "mobile")
            smsCodes[mobile] = SmsCode((100000 + (Math.random() * 900000).toInt()).toString(), System.currentTimeMillis())
            null
        }
        route("POST", m + "register", auth = false) { r ->
            val mobile = required(r, "mobile")
            val password = required(r, "password")
            if (account(mobile) != null) throw ApiError(MOBILE_TAKEN, "mobile already registered")
            checkCode(mobile, r.param("smsCode"))
            val account = Account(nextCid++, r.param("countryCode"), mobile, password, null)
            accounts[account.cid] = account
            login(account)
        }
        route("POST", m + "login", auth = false) { r ->
            val mobile = required(r, "mobile")
            val password = r.param("password").orEmpty()
            val code = r.param("smsCode").orEmpty()
            val account = account(mobile) ?: throw ApiError(NO_ACCOUNT, "account not registered")
            // Password login sends an empty smsCode, SMS login an empty password.
            if (code.isNotEmpty()) checkCode(mobile, code)
            else if (password.isEmpty() || password != account.password) throw ApiError(WRONG_PASSWORD, "wrong password")
            login(account)
        }
        route("POST", m + "guestLogin", auth = false) { r ->
            val androidId = required(r, "androidId")
            val account = accounts.values.firstOrNull { it.androidId == androidId }
                ?: Account(nextCid++, null, null, null, androidId).also { accounts[it.cid] = it }
            login(account)
        }
        route("POST", m + "resetPassWord", auth = false) { r ->
            val mobile = required(r, "mobile")
            val password = required(r, "newPassWord")
            val account = account(mobile) ?: throw ApiError(NO_ACCOUNT, "account not registered")
            checkCode(mobile, r.param("smsCode"))
            account.password = password
            null
        }
        route("POST", m + "logout") { r ->
            tokens.values.removeIf { it.cid == r.account!!.cid }
            null
        }
        route("POST", m + "remove") { r ->
            val cid = r.account!!.cid
            tokens.values.removeIf { it.cid == cid }
            accounts.remove(cid)
            null
        }
        route("POST", m + "updateUserInfo") { r ->
            val account = r.account!!
            for ((key, value) in r.json().entrySet()) if (!value.isJsonNull) account.profile.add(key, value)
            account.profileSet = true
            null
        }
        route("POST", m + "updateUserAddr") { r ->
            r.account!!.lat = required(r, "lat").toDouble()
            r.account.lon = required(r, "lon").toDouble()
            null
        }
        route("POST", m + "addQuestionAndAdvice") { r ->
            r.account!!.advices.add(r.json())
            true
        }
    }

    /** Issues a token for the account: AuthLogin {accessToken, cid, expiresTime, firstFlag, refreshTime}. */
    private fun login(account: Account): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = Token(account.cid, System.currentTimeMillis())
        return JsonObject().apply {
            addProperty("accessToken", token)
            addProperty("cid", account.cid)
            addProperty("expiresTime", tokenValidSeconds)
            // First login: the profile was never set up.
            addProperty("firstFlag", !account.profileSet)
            addProperty("refreshTime", tokenValidSeconds / 2)
        }
    }

    /** A code is good once, while valid, for the mobile it was sent to. */
    private fun checkCode(mobile: String, code: String?) {
        val sent = smsCodes[mobile]
        if (sent == null || sent.code != code || System.currentTimeMillis() - sent.issuedAt > smsCodeValidMillis) {
            throw ApiError(WRONG_CODE, "wrong or expired sms code")
        }
        smsCodes.remove(mobile)
    }

    // endregion

    // region files: file/upload, and the stored files under file/

    private fun fileRoutes() {
        route("POST", "file/upload") { r ->
            val part = r.parts.firstOrNull { it.name == "file" } ?: throw ApiError(BAD_PARAM, "no file")
            val id = UUID.randomUUID().toString().replace("-", "")
            val name = part.fileName ?: "file"
            files[id] = StoredFile(name, part.contentType ?: "application/octet-stream", part.bytes)
            JsonObject().apply { addProperty("url", "${baseUrl}file/$id/$name") }
        }
        prefixRoutes["GET file/"] = { r ->
            val file = files[r.path.removePrefix("file/").substringBefore('/')] ?: throw HttpError(404, "no such file")
            Raw(file.bytes, file.contentType)
        }
    }

    // endregion

    // region data: watch/app/data/...

    private fun dataRoutes() {
        route("GET", "watch/app/data/getMyData") { r ->
            val account = r.account!!
            val customer = account.profile.deepCopy().apply {
                addProperty("id", account.cid)
                addProperty("countryCode", account.countryCode)
                addProperty("mobile", account.mobile)
                addProperty("createTime", account.createTime)
            }
            JsonObject().apply {
                add("appCustomer", customer)
                add("myMedalList", JsonArray())
            }
        }
    }

    // endregion

    private fun required(r: Request, name: String): String =
        r.param(name)?.takeIf { it.isNotEmpty() } ?: throw ApiError(BAD_PARAM, "$name is required")

    private fun handle(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            if (uri.path.startsWith("/web/")) {
                val page = synchronized(this) { pages[uri.path.removePrefix("/web/")] } ?: throw HttpError(404, "no such page")
                send(exchange, 200, "text/html; charset=utf-8", page.toByteArray())
                return
            }
            val path = uri.path.removePrefix("/api/").removePrefix("/")
            val key = "${exchange.requestMethod} $path"
            val body = exchange.requestBody.readBytes()
            val reply: Any? = synchronized(this) {
                try {
                    val handler = routes[key]
                        ?: prefixRoutes.entries.firstOrNull { key.startsWith(it.key) }?.value
                        ?: throw HttpError(404, "no such endpoint: $key")
                    var account: Account? = null
                    if (key in authRoutes) {
                        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                        val issued = token?.let { tokens[it] }
                        if (issued == null || System.currentTimeMillis() - issued.issuedAt > tokenValidSeconds * 1000L) {
                            throw HttpError(401, "no valid token")
                        }
                        account = accounts[issued.cid] ?: throw HttpError(401, "no account")
                    }
                    val request = Request(
                        exchange.requestMethod, path, parseQuery(uri.rawQuery.orEmpty()),
                        exchange.requestHeaders.getFirst("Content-Type").orEmpty(), body, account,
                    )
                    val t = handler(request)
                    if (t is Raw) t else envelope(200, "success", t)
                } catch (e: ApiError) {
                    envelope(e.code, e.message ?: "", null)
                }
            }
            if (reply is Raw) send(exchange, 200, reply.contentType, reply.bytes)
            else send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply as JsonElement).toByteArray())
        } catch (e: HttpError) {
            send(exchange, e.status, "text/plain", (e.message ?: "").toByteArray())
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", e.toString().toByteArray())
        }
    }

    private fun envelope(code: Int, msg: String, t: Any?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("t", if (t is JsonElement) t else gson.toJsonTree(t))
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private var lastPort = 0
        // Error codes the app reads (LoginViewModel: 10002, 10003, 10011)
        const val BAD_PARAM = 10001
        const val NO_ACCOUNT = 10002
        const val WRONG_PASSWORD = 10003
        const val MOBILE_TAKEN = 10004
        const val WRONG_CODE = 10011

        fun parseQuery(query: String): Map<String, String> = query.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        /** multipart/form-data: each part's name, file name, type and bytes. */
        fun parseMultipart(contentType: String, body: ByteArray): List<Part> {
            val boundary = contentType.substringAfter("boundary=", "").trim('"')
            if (boundary.isEmpty()) return emptyList()
            val text = String(body, Charsets.ISO_8859_1) // one char per byte
            return text.split("--$boundary").mapNotNull { chunk ->
                val headerEnd = chunk.indexOf("\r\n\r\n")
                if (headerEnd < 0) return@mapNotNull null
                val headers = chunk.substring(0, headerEnd)
                val content = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
                val name = Regex("(?<!file)name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val type = headers.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                Part(name, fileName, type, content.toByteArray(Charsets.ISO_8859_1))
            }
        }
    }
}
