package unnamed

import android.os.Looper
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** A custom command from the watch reaches the receiver MiviRaWatchManager registered at the app's start. */
@RunWith(RobolectricTestRunner::class)
class WatchCommandTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }


    @Test
    fun heartRateCommandUpdatesTheWatchRecord() {
        server.signIn("13800000003")
        watch.connect()
        val record = await { DeviceRecordManager.getRecordProxy(watch.address) }

        watch.sendCustomCommand(byteArrayOf(0x0B, 72))
        assertEquals(72, await { record.watchData.heartRateData.value?.lastHeartBeat?.takeIf { it != 0 } })
        // A rate above 127 fills the byte's sign bit.
        watch.sendCustomCommand(byteArrayOf(0x0B, 150.toByte()))
        assertEquals(150, await { record.watchData.heartRateData.value?.lastHeartBeat?.takeIf { it != 72 } })
    }
}
