package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The remembered-watch page (HistoryDeviceFragment, arg history_record): reconnect and forget. */
@RunWith(RobolectricTestRunner::class)
class DeviceHistoryTest {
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

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** A watch the account has used: connected once (bound on the server), then out of range. */
    private fun rememberedWatch(mobile: String): Pair<Int, MiviRaDeviceRecord> {
        val cid = server.signIn(mobile).cid
        watch.connect()
        val record = await { DeviceRecordManager.getRecordProxy(watch.address)?.miviraRecord?.takeIf { it.device.sn != null } }
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber in it } }
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        return cid to record
    }

    private fun openPage(record: MiviRaDeviceRecord): Pair<FragmentActivity, HistoryDeviceBinding> {
        ContentActivity.startFragmentWithArgs(app, HistoryDeviceFragment::class.java.canonicalName, Bundle().apply { putParcelable("history_record", record) })
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<HistoryDeviceFragment>().single()
        return activity to HistoryDeviceBinding.bind(page.requireView())
    }

    @Test
    fun reconnectConnectsTheRememberedWatch() {
        val (_, record) = rememberedWatch("13800000110")
        val (activity, binding) = openPage(record)
        assertEquals(watch.address, binding.j.text.toString())

        binding.h.performClick()
        await { activity.takeIf { it.isFinishing } }
        assertTrue(watch.isConnected)
        assertEquals(app.getString(R.string.str_device_reconnected), await { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun forgetUnbindsOnTheServerAndDropsTheRecord() {
        val (cid, record) = rememberedWatch("13800000111")
        val (activity, binding) = openPage(record)

        binding.g.performClick()
        await { activity.takeIf { it.isFinishing } }
        assertEquals(app.getString(R.string.str_forget_success), await { ShadowToast.getTextOfLatestToast() })
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber !in it } }
        assertFalse(DatabaseHolder.getInstance().getDeviceDao().findBySn(watch.serialNumber)!!.isValid)
    }

    @Test
    fun forgetWithTheServerNoLongerKnowingTheWatchStillDropsIt() {
        val (cid, record) = rememberedWatch("13800000112")
        server.devices.bound.remove(cid)
        LoginStateHolder.setToken("expired")
        val (activity, binding) = openPage(record)

        binding.g.performClick()
        await { activity.takeIf { it.isFinishing } }
        assertEquals(app.getString(R.string.str_forget_success), await { ShadowToast.getTextOfLatestToast() })
        assertFalse(DatabaseHolder.getInstance().getDeviceDao().findBySn(watch.serialNumber)!!.isValid)
    }
}
