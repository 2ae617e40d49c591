/*
 * Starts and stops the WebSocketClient connection for the signed-in user. connectOnLogin connects
 * using the stored login state. connectForUser connects only for a positive id, with the user's
 * isConnectWebSocket flag set, in the NewWear app type.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.data.AppType
import com.mivira.sdk.bean.user.MiviRaUserInfo

object WebSocketGateway {


    val logger = Logger2.tag("MiviRaUser")

    fun connectOnLogin() {
        val (logged, userId) = LoginStateStore.getLoginState()
        if (logged) {
            logger.log(Log.DEBUG, "连接到4G手表, 建立WebSocket")
            WebSocketClient.connect(userId)
        }
    }

    fun connectForUser(userInfo: MiviRaUserInfo) {
        if (userInfo.id > 0 && userInfo.isConnectWebSocket && isNewWearApp()) {
            WebSocketClient.connect(userInfo.id)
        }
    }

    fun disconnect() {
        WebSocketClient.disconnect()
    }

    // AppDataViewModel's names: the user's logger, a signed-in user (connect), signed out (disconnect).
    fun logger() = logger
    /**
     * Only connects; nothing about the user is stored here.
     */
    fun saveUser(userInfo: MiviRaUserInfo) = connectForUser(userInfo)
    fun clearUser() = disconnect()

    /**
     * Compares the current AppConfig's appType with the NewWear code.
     */
    fun isNewWearApp(): Boolean = AppConfig.current().appType == AppType.NewWear.code
}
