package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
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

/** Adding a watch by scanning: the add-device page lists the watch in range, a tap connects and binds it. */
@RunWith(RobolectricTestRunner::class)
class DeviceAddTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private val pages = ArrayList<org.robolectric.android.controller.ActivityController<ContentActivity>>()

    @After
    fun tearDown() {
        // Closing the pages ends the add-device page's search mode (AppLifecycleObserver skips reconnects in it).
        pages.forEach { it.pause().stop().destroy() }
        watch.disconnect()
        watch.setAdvertising(true)
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** As the home shell's add-device entry (HomeActivity.startScanPermissionFlow) opens it. */
    private fun openAddDevice(): Pair<FragmentActivity, AddDeviceFragment> {
        ContentActivity.startFragment(app, "unnamed.AddDeviceFragment")
        val controller = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { pages.add(it) }
        val activity = controller.get() as FragmentActivity
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<AddDeviceFragment>().single()
    }

    @Test
    fun scanListsTheWatchAndATapConnectsAndBindsIt() {
        val login = server.signIn("13800000130")
        val (activity, page) = openAddDevice()
        val found = await { page.mScanDeviceAdapter.data.firstOrNull() }
        assertEquals(watch.address, found.device.address)

        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_add_devices)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_scan_device_state).performClick()
        assertTrue(activity.isFinishing)
        val connect = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        await { connect.takeIf { it.isFinishing } }
        await { server.devices.bound[login.cid]?.takeIf { watch.serialNumber in it } }
    }

    @Test
    fun scanThatFindsNothingOffersRetryOrExit() {
        server.signIn("13800000131")
        watch.setAdvertising(false)
        val (_, page) = openAddDevice()
        await { page.viewModel?.isScanning()?.takeIf { it } }
        // The page tells a search that ran over 5 s and found nothing from a quick failure.
        Thread.sleep(5100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        await { page.childFragmentManager.findFragmentByTag("find_0_device_tip_dialog") }
        assertTrue(page.mScanDeviceAdapter.data.isEmpty())
    }
}
