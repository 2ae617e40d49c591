package unnamed

import com.jieli.jl_rcsp.constant.StateCode

/** A device record's connection, with the JieLi connection-status codes. */
enum class ConnectionStatus(val code: Int) {
    Connected(StateCode.CONNECTION_OK), Connecting(StateCode.CONNECTION_CONNECTING), Disconnected(StateCode.CONNECTION_DISCONNECT);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): ConnectionStatus? = entries.firstOrNull { it.code == code }
        fun fromValue(code: Int) = fromCode(code)
    }
}
