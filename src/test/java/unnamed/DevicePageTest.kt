package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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

    private fun connectedWatch(mobile: String): Int {
        val cid = server.signIn(mobile).cid
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        return cid
    }

    private fun confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_dialog_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheRememberedWatchWithItsBatteryAndFindsTheWatch() {
        connectedWatch("13800000140")
        val page = openDevicePage(app)
        assertEquals(listOf(watch.address), page.adapter!!.data.map { it.device.mac })

        // The battery field shows the level read at connect.
        assertEquals(app.getString(R.string.item_device_unit, watch.battery),
            page.requireView().findViewById<TextView>(R.id.tv_selected_device_battery).text.toString())

        page.tapAction(DeviceAction.FindWatch)
        await { watch.receivedCustomCommands.firstOrNull { it.contentEquals(byteArrayOf(0xFF.toByte(), 0x02, 1)) } }
    }

    @Test
    fun factoryResetSendsTheResetCommandAfterConfirming() {
        connectedWatch("13800000141")
        val page = openDevicePage(app)
        page.tapAction(DeviceAction.FactoryRecovery)
        confirmLatestDialog()
        await { watch.receivedCustomCommands.firstOrNull { it.contentEquals(byteArrayOf(0xFF.toByte(), 0x0F)) } }
    }

    @Test
    fun deleteWatchUnbindsItAndDropsTheLink() {
        val cid = connectedWatch("13800000142")
        val page = openDevicePage(app)
        page.tapAction(DeviceAction.DeleteWatch)
        confirmLatestDialog()
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber !in it } }
        await { watch.takeIf { !it.isConnected } }
        assertFalse(DatabaseHolder.getInstance().getDeviceDao().findBySn(watch.serialNumber)!!.isValid)
        // The last watch gone, the page and the health tab behind it hold no record.
        await { page.adapter!!.data.takeIf { it.isEmpty() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun actionsNeedTheSelectedWatchConnected() {
        connectedWatch("13800000143")
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        val page = openDevicePage(app)
        val sent = watch.receivedCustomCommands.size
        page.tapAction(DeviceAction.FindWatch)
        assertEquals(app.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast())
        assertEquals(sent, watch.receivedCustomCommands.size)
    }
}
