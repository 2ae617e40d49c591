package unnamed

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkCore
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

/** Connecting a found watch: ConnectFragment -> ConnectDeviceViewModel.connectDevice -> MiviRaDeviceManager. */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun tearDown() {
        watch.disconnect()
        watch.setAcceptingConnection(true)
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** As PermissionHostFragment.connectDevice opens it for a tapped scan result. */
    private fun openConnectPage(): FragmentActivity {
        val args = Bundle()
        args.putParcelable("connect_dev", watch.device)
        args.putSerializable("connect_ble_msg", BleScanMessage().apply { edrAddr = watch.address; deviceType = 5; vid = 1494 })
        ContentActivity.startFragmentWithArgs(app, ConnectFragment::class.java.canonicalName, args)
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
    }

    @Test
    fun connectBindsTheWatchOnTheServerAndRemembersIt() {
        val login = server.signIn("13800000100")
        val activity = openConnectPage()

        await { activity.takeIf { it.isFinishing } }
        val sn = watch.serialNumber
        await { server.devices.bound[login.cid]?.takeIf { sn in it } }
        val saved = await { DatabaseHolder.getInstance().getDeviceDao().findBySn(sn) }
        assertEquals(watch.address, saved.mac)
        assertEquals(watch.address, SdkCore.getInstance().appDataViewModel.getLatestConnectedMac())
    }

    @Test
    fun refusedConnectFailsAfterTheTimeout() {
        server.signIn("13800000101")
        watch.setAcceptingConnection(false)
        val activity = openConnectPage()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ConnectFragment>().single().requireView()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(76))
        assertEquals(app.getString(R.string.connect_failed), page.findViewById<TextView>(R.id.tv_connect_state).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btn_connect_retry).visibility)
        assertTrue(!activity.isFinishing)
    }
}
