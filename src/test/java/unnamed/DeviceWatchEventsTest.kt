package unnamed

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import com.jieli.component.utils.PreferencesHelper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchEvents
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.mivira.sdk.SdkCore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.time.Duration

/**
 * The watch's events: the app's lifecycle reconnects the last watch; an alarm ringing on the watch
 * reaches SdkEventHandler, as does a removed watch; the device page shows the battery the watch reports.
 */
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

    @Test
    fun alarmRingingOnTheWatchShowsTheDialogWhoseButtonStopsTheBell() {
        server.signIn("13800001451")
        watch.connect()
        await { MiviRaDeviceCache.getLatestRecord() }
        val app = RuntimeEnvironment.getApplication()
        ContentActivity.startContentActivity(app, "unnamed.SelectedDeviceFragment")
        val page: FragmentActivity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val alarm = AlarmBean().apply { name = "Wake"; hour = 7; min = 5 }

        SimulatedWatchEvents.ringAlarm(alarm)
        val dialog = await { page.supportFragmentManager.findFragmentByTag("alarm_notify") as DialogFragment? }
        assertTrue(watch.isAlarmRinging)
        dialog.requireView().findViewById<android.view.View>(R.id.tv_positive).performClick()
        await { watch.takeUnless { it.isAlarmRinging } }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(page.supportFragmentManager.findFragmentByTag("alarm_notify"))

        // Stopped on the watch, the alarm's dialog closes.
        SimulatedWatchEvents.ringAlarm(alarm)
        await { page.supportFragmentManager.findFragmentByTag("alarm_notify") }
        SimulatedWatchEvents.stopAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(page.supportFragmentManager.findFragmentByTag("alarm_notify"))
    }

    @Test
    fun devicePageShowsTheBatteryTheWatchReports() {
        server.signIn("13800001452")
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        val app = RuntimeEnvironment.getApplication()
        ContentActivity.A(app, "unnamed.SelectedDeviceFragment", bundleOf("selectedSn" to watch.serialNumber))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<SelectedDeviceFragment>().single()

        watch.setBattery(42)
        await { page.adapter!!.data[0].takeIf { it.battery == 42 } }
    }

    @Test
    fun aRemovedWatchLosesItsHealthCardOrder() {
        server.signIn("13800001455")
        watch.connect()
        val record = await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        val prefs = PreferencesHelper.getSharedPreferences(RuntimeEnvironment.getApplication())
        val key = CardOrderStore.CardOrderKeys.selectedKeyFor(watch.serialNumber)
        prefs.edit().putString(key, "1,2").commit()

        MiviRaDeviceManager.removeDevice(record, null)
        assertFalse(prefs.contains(key))
    }
}
