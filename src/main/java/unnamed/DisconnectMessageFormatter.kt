/*
 * Maps a disconnect event's errorCode to a localized message. Codes 10 and 12291 put the device
 * MAC into the text, 9 does not, and any other code gives the generic connect-failure string.
 */
package unnamed

import android.content.Context

object DisconnectMessageFormatter {

    fun format(context: Context, disconnected: DeviceConnection.Disconnected): String {
        val mac = disconnected.mac
        return when (disconnected.errorCode) {
            10 -> context.getString(StringRes.str_connect_error_pair, mac)
            9 -> context.getString(StringRes.str_connect_error_authorization)
            12291 -> context.getString(
                StringRes.str_connect_error_authentication,
                mac
            )
            else -> context.getString(StringRes.str_connect_failure)
        }
    }
}
