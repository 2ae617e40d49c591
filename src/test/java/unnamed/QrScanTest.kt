package unnamed

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** Pairing by QR code: the home shell's scan entry opens QrScanFragment; a picture from the album is decoded and acted on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowBarcodeScanning::class])
class QrScanTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @Before
    fun setUp() {
        // ML Kit's start-up provider, which Android creates once from the manifest as the app starts (Robolectric creates none).
        if (runCatching { MlKitContext.getInstance() }.isFailure)
            Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.mivira.fit.mlkitinitprovider")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT)
        // The phone's gallery, which answers the album's pick.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_PICK).setType("image/*"),
            ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "gallery"; name = "Pick" } })
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** The home shell's scan entry (HomeActivity.onScanDeviceChoice): the camera is granted, the QR page opens. */
    private fun openQrScan(): FragmentActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.onScanDeviceChoice()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(QrScanFragment::class.java.canonicalName, intent.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        return Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity
    }

    /** The album button, and the picture the gallery hands back. */
    private fun pickFromAlbum(page: FragmentActivity, uri: Uri) {
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<QrScanFragment>().single()
        FragmentQrScanBinding.bind(fragment.requireView()).scanMenuView.albumButton.performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(app).clearNextStartedActivities()
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The fragment the next started page shows. */
    private fun nextPage() = shadowOf(app).nextStartedActivity?.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG)

    @Test
    fun deviceCodeConnectsThatWatch() {
        val login = server.signIn("13800001650")
        val page = openQrScan()
        pickFromAlbum(page, qrPicture("https://example.com/pair?edrAddr=${watch.address}&name=Watch%20QR"))
        val connect = await { shadowOf(app).nextStartedActivity }
        assertEquals(ConnectFragment::class.java.canonicalName, connect.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        assertTrue(page.isFinishing)
        assertEquals("Watch QR", DeviceRecordManager.getDeviceName(watch.address))

        val connectPage = Robolectric.buildActivity(ContentActivity::class.java, connect).setup().get()
        await { connectPage.takeIf { it.isFinishing } }
        await { server.devices.bound[login.cid]?.takeIf { watch.serialNumber in it } }
    }

    @Test
    fun cardHolderAndWalletLinksOpenTheirPages() {
        server.signIn("13800001651")
        watch.connect()
        await { DeviceManager2.getInstance().isWatchSystemOk().takeIf { it } }
        for ((link, fragment) in listOf("card_holder" to CardHolderFragment::class.java, "wallet" to RecordListFragment::class.java)) {
            val page = openQrScan()
            pickFromAlbum(page, qrPicture("mivira://watch_func/$link"))
            assertEquals(fragment.canonicalName, await { nextPage() })
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun pictureWithoutCodeOrUnusableLinkOpensNothing() {
        server.signIn("13800001652")
        val page = openQrScan()
        // No code: the decode fails and says so in the log.
        pickFromAlbum(page, qrPicture(null))
        await { ShadowLog.getLogsForTag("QrScan").firstOrNull { it.type == Log.ERROR && it.msg.startsWith("解析二维码异常") } }
        // A pairing link without the watch's address: its message is shown.
        pickFromAlbum(page, qrPicture("https://example.com/pair?name=Watch"))
        await { ShadowToast.getLatestToast() }
        // A link to a page the code doesn't know is ignored.
        pickFromAlbum(page, qrPicture("mivira://watch_func/unknown"))
        await { ShadowLog.getLogsForTag("QrScan").firstOrNull { it.msg == "qrcodeResult = mivira://watch_func/unknown" } }
        // The card holder link with no watch ready: "not synced to the watch".
        pickFromAlbum(page, qrPicture("mivira://watch_func/card_holder"))
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.not_sync_to_watch) } }
        assertNull(nextPage())
        assertFalse(page.isFinishing)
    }
}
