package unnamed

import android.content.Context
import android.media.AudioManager
import android.view.KeyEvent
import com.mivira.sdk.SdkCore

/** Controls the phone's media player and music volume for the watch's music keys. */
object MusicController {
    private val audioManager: AudioManager
        get() = SdkCore.getSharedInstance().application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun pressKey(keyCode: Int) {
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    fun play() = pressKey(KeyEvent.KEYCODE_MEDIA_PLAY)
    fun pause() = pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE)
    fun previous() = pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    fun next() = pressKey(KeyEvent.KEYCODE_MEDIA_NEXT)
    fun volumeUp() = audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
    fun volumeDown() = audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
}
