package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** The server's push channel for a signed-in user: one socket at ApiUrlConfig.webSocketUrl + user id; its messages are geofence alarms (GeofencePublisher). */
object WebSocketClient {

    private val logger = LogFactory.tag("WebSocket")
    private var socket: WebSocket? = null

    fun logger() = logger

    const val TOPIC_GEOFENCE = "geofence"

    fun connect(userId: Int) {
        disconnect()
        val request = Request.Builder().url(ApiUrlConfig.webSocketUrl + userId).build()
        socket = OkHttpClient().newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                logger.log(Log.DEBUG, "收到: $text")
                // The channel carries the server's geofence alarms for this user's watches.
                GeofencePublisher().publish(TOPIC_GEOFENCE, com.google.gson.Gson().fromJson(text, GeofenceWebSocketResp::class.java))
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
                logger.log(Log.ERROR, "连接失败: $t")
            }
        })
    }

    fun disconnect() {
        socket?.close(1000, null)
        socket = null
    }
}
