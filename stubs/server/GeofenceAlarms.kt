// Stand-in for the backend's websocket push channel (wss://.../ws/<user id>), which can't be had:
// a small websocket server on 127.0.0.1 that keeps each signed-in user's socket and pushes the
// geofence alarms of the watches bound to that user's account (the server's `devices.bound`).
// An alarm for a watch no account holds any more reaches no one.
package server

import com.google.gson.JsonObject
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import unnamed.ApiUrlConfig

class GeofenceAlarms(private val server: BackendServer) {
    private val socket = ServerSocket().apply { bind(InetSocketAddress("127.0.0.1", 0)) }
    /** The open sockets by user id (the account's cid). */
    private val users = ConcurrentHashMap<Int, Socket>()

    /** Starts accepting and points the app's websocket setting (ApiUrlConfig) at it. */
    fun start(): GeofenceAlarms = apply {
        Thread({ while (!socket.isClosed) runCatching { open(socket.accept()) } }, "geofence-ws").apply { isDaemon = true }.start()
        System.setProperty(ApiUrlConfig.WS_URL_PROPERTY, "ws://127.0.0.1:${socket.localPort}/ws/")
    }

    fun stop() {
        socket.close()
        users.values.forEach { runCatching { it.close() } }
    }

    /** Whether the user's app holds its socket open. */
    fun isConnected(cid: Int) = users[cid]?.isClosed == false

    /** The watch [sn] crossed its fence ([alarmType] 1 in, 2 out): pushed to each connected account it is bound to; the number reached. */
    fun alarm(sn: String, lat: Double, lon: Double, alarmType: Int, dataTime: String): Int {
        val message = JsonObject().apply {
            addProperty("sn", sn); addProperty("lat", lat); addProperty("lon", lon)
            addProperty("alarmType", alarmType); addProperty("dataTime", dataTime)
        }.toString().toByteArray()
        val owners = synchronized(server.devices) { server.devices.bound.filterValues { sn in it }.keys }
        return owners.mapNotNull { users[it] }.count { runCatching { send(it.getOutputStream(), message) }.isSuccess }
    }

    /** The handshake: GET /ws/<cid> with Sec-WebSocket-Key; then the socket is kept for pushes. */
    private fun open(client: Socket) {
        val input = client.getInputStream()
        val head = readHead(input)
        val cid = Regex("GET /ws/(\\d+)").find(head)?.groupValues?.get(1)?.toInt()
        val key = Regex("(?i)Sec-WebSocket-Key:\\s*(\\S+)").find(head)?.groupValues?.get(1)
        if (cid == null || key == null) return client.close()
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        )
        client.getOutputStream().apply {
            write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
            flush()
        }
        users.put(cid, client)?.close()
        // The app sends nothing but its close; the socket ends with it.
        Thread({ runCatching { while (input.read() >= 0) Unit }; users.remove(cid, client); client.close() }, "geofence-ws-$cid")
            .apply { isDaemon = true }.start()
    }

    private fun readHead(input: InputStream): String {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) break
            head.append(b.toChar())
        }
        return head.toString()
    }

    /** One unmasked text frame, as a server sends. */
    private fun send(out: OutputStream, payload: ByteArray) = synchronized(out) {
        out.write(0x81)
        when {
            payload.size < 126 -> out.write(payload.size)
            else -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xFF) }
        }
        out.write(payload)
        out.flush()
    }
}
