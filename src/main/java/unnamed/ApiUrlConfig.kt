package unnamed

object ApiUrlConfig : ApiUrlProvider {
    // 公共服务协议地址
    val WEB_BASE_URL: String
        get() = System.getProperty(WEB_URL_PROPERTY) ?: "https://server.example/web/"
    const val WEB_URL_PROPERTY = "app.web.baseUrl"

    /**
     * The timestamp makes every read produce a different URL, so no two reads return the same
     * string.
     */
    override val userAgreementUrl: String
        get() = "${WEB_BASE_URL}userAgree.html?ts=${System.currentTimeMillis()}"
    override val userSecretUrl: String
        get() = "${WEB_BASE_URL}userSecret.html?ts=${System.currentTimeMillis()}"

    // 服务器接口地址; the system property app.api.baseUrl (set by tests and the start command) points it elsewhere
    override val apiBaseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: "https://server.example/api/"
    const val BASE_URL_PROPERTY = "app.api.baseUrl"

    // WebSocket 服务地址
    override val webSocketUrl: String
        get() = System.getProperty(WS_URL_PROPERTY) ?: "wss://server.example/ws/"
    const val WS_URL_PROPERTY = "app.ws.baseUrl"
}
