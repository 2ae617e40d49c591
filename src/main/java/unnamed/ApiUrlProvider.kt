package unnamed

/** The server addresses the app reads: agreement pages, the API base URL, the WebSocket. */
interface ApiUrlProvider {
    val userAgreementUrl: String
    val userSecretUrl: String
    val apiBaseUrl: String
    val webSocketUrl: String
}
