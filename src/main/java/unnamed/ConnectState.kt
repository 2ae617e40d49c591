package unnamed

import com.jieli.jl_rcsp.constant.StateCode

/** The watch link's state, from the JieLi connection-status codes. */
enum class ConnectState(val value: Int) {
    OK(StateCode.CONNECTION_OK), Connecting(StateCode.CONNECTION_CONNECTING), Disconnect(StateCode.CONNECTION_DISCONNECT);

    companion object {
        fun fromValue(value: Int): ConnectState? = entries.firstOrNull { it.value == value }
    }
}
