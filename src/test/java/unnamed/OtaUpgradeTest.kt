package unnamed

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.core.os.bundleOf
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.ResultDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchOta
import com.mivira.sdk.SdkCore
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.BackendServer
import server.FirmwareFiles

/** The watch's firmware upgrade: the device page's OTA action opens MiviRaUpgradeFragment. */
@RunWith(RobolectricTestRunner::class)
class OtaUpgradeTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val version = watch.versionName to watch.versionCode
    private val battery = watch.battery
    private val code = watch.versionCode

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        watch.setVersion(version.first, version.second)
        watch.setBattery(battery)
        SimulatedWatchOta.get().reset()
        server.stopForApp()
    }

    /** Signs in, connects the watch and opens the upgrade page from the device page's OTA action. */
    private fun openUpgradePage(mobile: String, level: Int): Fragment {
        val cid = server.signIn(mobile).cid
        watch.setBattery(80)
        watch.connect()
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber in it } }
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        await { MiviRaDeviceManager.syncHistoryRecords("OtaUpgradeTest").records.takeIf { it.isNotEmpty() } }
        ContentActivity.A(app, "unnamed.SelectedDeviceFragment", bundleOf("selectedSn" to watch.serialNumber))
        val device = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        await { SdkCore.getInstance().watchDataViewModel.currentDeviceRecord?.takeIf { it == MiviRaDeviceCache.latestRecord } }
        watch.setBattery(level)
        shadowOf(Looper.getMainLooper()).idle()
        device.supportFragmentManager.fragments.filterIsInstance<SelectedDeviceFragment>().single().handleAction(DeviceAction.OTA)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        return activity.supportFragmentManager.fragments.filterIsInstance<MiviRaUpgradeFragment>().single()
    }

    private inline fun <reified T : DialogFragment> Fragment.dialog(): T =
        await { childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null } }

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun newerFirmwareIsDownloadedAndSentToTheWatch() {
        FirmwareFiles.of(server).publish("fw1.ufw", "FW,9.0.1,${code + 1}\n".toByteArray() + ByteArray(3000) { it.toByte() }, "9.0.1", code + 1)
        val page = openUpgradePage("13800000900", 80)

        val offer = page.dialog<UpgradeDescDialog>()
        assertEquals(app.getString(R.string.ota_local_upgrade_title, "9.0.1"), offer.text(R.id.ota_desc_title))
        offer.requireView().findViewById<TextView>(R.id.ota_desc_right).performClick()

        val result = page.dialog<ResultDialog>()
        assertEquals(app.getString(R.string.ota_upgrade_succeeded), result.text(R.id.ota_result_text))
        assertEquals("9.0.1" to code + 1, watch.versionName to watch.versionCode)
    }

    @Test
    fun nothingNewerSaysTheFirmwareIsUpToDate() {
        FirmwareFiles.of(server).publish("fw0.ufw", "FW,${watch.versionName},$code\n".toByteArray(), watch.versionName, code)
        openUpgradePage("13800000901", 80)
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.ota_latest) } }
    }

    @Test
    fun aPackageWhoseMd5DoesNotMatchIsNotSent() {
        FirmwareFiles.of(server).publish("fw2.ufw", "FW,9.0.2,${code + 2}\n".toByteArray(), "9.0.2", code + 2, md5 = "0123456789abcdef0123456789abcdef")
        val page = openUpgradePage("13800000902", 80)
        page.dialog<UpgradeDescDialog>().requireView().findViewById<TextView>(R.id.ota_desc_right).performClick()

        val result = page.dialog<ResultDialog>()
        assertEquals("安装包损坏, 请确认网络安全后重新下载", result.text(R.id.ota_result_text))
        assertEquals(code, watch.versionCode)
    }

    @Test
    fun batteryBelow30PercentRefusesTheUpgrade() {
        FirmwareFiles.of(server).publish("fw3.ufw", "FW,9.0.3,${code + 3}\n".toByteArray(), "9.0.3", code + 3)
        val page = openUpgradePage("13800000903", 20)
        val tip = page.dialog<TipDialog>()
        assertEquals(app.getString(R.string.ota_low_battery_tips, 30), tip.builder.message)
        assertEquals(code, watch.versionCode)
    }

    @Test
    fun md5IsCheckedOnAndroidBelow10Too() {
        val file = java.io.File(app.cacheDir, "fw9.ufw").apply { writeText("FW,9.0.9") }
        val sdk = android.os.Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 28)
        try {
            assertFalse(OTAHelper.verifyFileMd5(file, "0123456789abcdef0123456789abcdef"))
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
