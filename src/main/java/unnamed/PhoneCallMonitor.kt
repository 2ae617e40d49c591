package unnamed

import android.content.Context
import android.media.AudioManager
import com.mivira.sdk.SdkCore

/**
 * Whether the phone is in a call (a phone call or a VoIP one), as its audio mode says.
 */
object PhoneCallMonitor {
    fun isInCall(): Boolean {
        val audio = SdkCore.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val mode = audio?.mode ?: return false
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
    }
}
