package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The device page the health tab's device card opens (SelectedDeviceFragment over DeviceFragment/AbstractDevice). */
@RunWith(RobolectricTestRunner::class)
class DevicePageTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** As the health tab's device card opens it (NewWearHealthFragment, card type 0). */
    private fun openDevicePage(): Pair<FragmentActivity, SelectedDeviceFragment> {
        ContentActivity.A(app, "unnamed.SelectedDeviceFragment", bundleOf("selectedSn" to watch.serialNumber))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<SelectedDeviceFragment>().single()
    }

    private fun connectedWatch(mobile: String): Int {
        val cid = server.signIn(mobile).cid
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        return cid
    }

    private fun tap(page: SelectedDeviceFragment, action: DeviceAction) {
        val grid = page.requireView().findViewById<RecyclerView>(R.id.rv_selected_device_actions)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, 4000)
        grid.findViewHolderForAdapterPosition(action.ordinal)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_dialog_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheRememberedWatchWithItsBatteryAndFindsTheWatch() {
        connectedWatch("13800000140")
        val (_, page) = openDevicePage()
        assertEquals(listOf(watch.address), page.adapter!!.data.map { it.device.mac })

        // The shown record carries the battery the watch reported at connect.
        assertEquals(watch.battery, page.adapter!!.data[0].battery)

        tap(page, DeviceAction.FindWatch)
        await { watch.receivedCustomCommands.firstOrNull { it.contentEquals(byteArrayOf(0xFF.toByte(), 0x02, 1)) } }
    }

    @Test
    fun factoryResetSendsTheResetCommandAfterConfirming() {
        connectedWatch("13800000141")
        val (_, page) = openDevicePage()
        tap(page, DeviceAction.FactoryRecovery)
        confirmLatestDialog()
        await { watch.receivedCustomCommands.firstOrNull { it.contentEquals(byteArrayOf(0xFF.toByte(), 0x0F)) } }
    }

    @Test
    fun deleteWatchUnbindsItAndDropsTheLink() {
        val cid = connectedWatch("13800000142")
        val (_, page) = openDevicePage()
        tap(page, DeviceAction.DeleteWatch)
        confirmLatestDialog()
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber !in it } }
        await { watch.takeIf { !it.isConnected } }
        assertFalse(DatabaseHolder.getInstance().getDeviceDao().findBySn(watch.serialNumber)!!.isValid)
    }

    @Test
    fun actionsNeedTheSelectedWatchConnected() {
        connectedWatch("13800000143")
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        val (_, page) = openDevicePage()
        val sent = watch.receivedCustomCommands.size
        tap(page, DeviceAction.FindWatch)
        assertEquals(app.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast())
        assertEquals(sent, watch.receivedCustomCommands.size)
    }
}
