package unnamed

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/**
 * The watch finds the phone: its search request reaches FindPhoneManager, which vibrates and replies
 * (its own class: the watch manager's callbacks are registered once per process).
 */
@RunWith(RobolectricTestRunner::class)
class FindPhoneTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    @Test
    fun theWatchFindsThePhoneWhichVibratesAndReplies() {
        server.signIn("13800001453")
        watch.connect()
        await { MiviRaDeviceCache.latestRecord }
        val vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

        watch.searchPhone(1, 1, 30)
        await { FindPhoneManager.getInstance().takeIf { it.isSearching } }
        assertTrue(vibrator.isVibrating)
        assertEquals(0, watch.phoneSearchResult)

        watch.searchPhone(0, 1, 0)
        await { FindPhoneManager.getInstance().takeUnless { it.isSearching } }
        assertFalse(vibrator.isVibrating)
    }
}
