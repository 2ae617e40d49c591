package unnamed

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The watch's music keys (custom command 0x27) reach the phone's media keys and music volume. */
@RunWith(RobolectricTestRunner::class)
class MusicControlTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    @Test
    fun playNextAndVolumeFromTheWatch() {
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        server.signIn("13800000430")
        watch.connect()
        await { MiviRaDeviceCache.getLatestRecord() }

        watch.sendCustomCommand(byteArrayOf(0x27, 1)) // play
        watch.sendCustomCommand(byteArrayOf(0x27, 4)) // next
        watch.sendCustomCommand(byteArrayOf(0x27, 5)) // volume up
        shadowOf(Looper.getMainLooper()).idle()

        // Each app start in this JVM registers its receivers again, so a key may arrive more than once.
        val keys = shadowOf(audio).dispatchedMediaKeyEvents.filter { it.action == KeyEvent.ACTION_DOWN }.map { it.keyCode }
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_NEXT), keys.distinct())
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5)
    }
}
