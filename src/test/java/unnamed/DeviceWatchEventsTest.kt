package unnamed

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.startup.InitializationProvider
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkCore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.time.Duration

/** The app's lifecycle reconnects the last watch when the app returns to the foreground. */
@RunWith(RobolectricTestRunner::class)
class DeviceWatchEventsTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    @Test
    fun lastWatchReconnectsThreeSecondsAfterTheAppComesToTheForeground() {
        server.signIn("13800000121")
        watch.connect()
        await { SdkCore.getInstance().appDataViewModel.getLatestConnectedMac().takeIf { it == watch.address } }
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()

        // Android creates the manifest's providers (ProcessLifecycleOwner's among them) at start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mivira.fit.androidx-startup")
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertFalse(watch.isConnected)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        await { watch.takeIf { it.isConnected } }
        // The app goes back to the background, so later tests' apps do not start in the foreground.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
