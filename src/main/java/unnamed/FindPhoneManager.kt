package unnamed

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import com.mivira.sdk.SdkCore

/**
 * Rings the phone when the watch looks for it: the default ringtone (type 0) or vibration (any
 * other type), until stopSearch or the timeout. Callbacks hear each start and stop.
 */
class FindPhoneManager private constructor() {

    /** Told when a search starts and when it stops. */
    interface SearchCallback {
        fun onSearchStart()
        fun onSearchStop()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = ArrayList<SearchCallback>()
    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null
    private val timeoutRunnable = Runnable { stopSearch() }

    var isSearching = false
        private set

    fun registerCallback(callback: SearchCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun unregisterCallback(callback: SearchCallback) {
        callbacks.remove(callback)
    }

    fun startSearch(type: Int, timeoutMs: Long) {
        stopSearch()
        val context: Context = SdkCore.getSharedInstance().application
        if (type == 0) {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ringtone = RingtoneManager.getRingtone(context, uri)?.also { it.play() }
        } else {
            vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.also {
                it.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 800, 400), 0))
            }
        }
        isSearching = true
        handler.postDelayed(timeoutRunnable, timeoutMs)
        callbacks.toList().forEach { it.onSearchStart() }
    }

    fun stopSearch() {
        handler.removeCallbacks(timeoutRunnable)
        ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
        vibrator = null
        if (!isSearching) return
        isSearching = false
        callbacks.toList().forEach { it.onSearchStop() }
    }

    companion object {
        val logger: Logger = LogFactory.tag("FindPhone")
        private val shared by lazy { FindPhoneManager() }

        @JvmStatic
        fun getInstance(): FindPhoneManager = shared
    }
}
