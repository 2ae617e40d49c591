package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchCapture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.BackendServer

/**
 * The device page's Wallet and Card holder actions: a slot is picked, a picture with a QR code is
 * chosen from the album, decoded, checked by the slot's url filter and sent to the watch.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletQrCodeTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedWatchCapture.reset()
        server.stopForApp()
    }

    /** Opens a wallet page from its cell of the device page, taps the slot at row and returns its QR-code page. */
    private fun openSlot(action: DeviceAction, row: Int): FragmentActivity {
        val list = openDevicePage(app).openAction<WalletFragment>(action)
        val rows = list.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_wallet_records)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.getChildAt(row).performClick()
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
    }

    /** Picks the picture from the album through the page's photo dialog. */
    private fun pick(page: FragmentActivity, uri: Uri): PhotoPickBinding {
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<PhotoPickFragment>().single()
        val binding = PhotoPickBinding.bind(fragment.requireView())
        binding.ivQrCode.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.childFragmentManager.executePendingTransactions()
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<com.jieli.healthaide.ui.widget.ChoosePhotoDialog>().single()
        dialog.requireView().findViewById<View>(R.id.tv_choose_album).performClick()
        val pickIntent = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.action)
        shadowOf(page).receiveResult(pickIntent.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
        return binding
    }

    private fun connectWatch() {
        server.signIn("13800000300")
        watch.connect()
        await { DeviceManager2.getInstance().isWatchSystemOk().takeIf { it } }
        await { MiviRaDeviceCache.latestRecord }
    }

    @Test
    fun paymentCodeFromAlbumReachesWatchSlot() {
        connectWatch()
        val url = "https://qr.alipay.com/fkx12345abc"
        val page = openSlot(DeviceAction.Wallet, 0)
        val binding = pick(page, qrPicture(url))
        await { binding.ivQrCode.drawable }
        binding.btnConfirm.performClick()
        assertEquals(url, await { SimulatedWatchCapture.getQrCode(1, 1) })
        // The page closes half a second after sending.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        assertEquals(app.getString(R.string.th_sptd_send_third_app_qrcode_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }

    @Test
    fun cardHolderSlotTakesAnyUrl() {
        connectWatch()
        val page = openSlot(DeviceAction.CardHolder, 1)
        val binding = pick(page, qrPicture("https://example.com/card/42"))
        await { binding.ivQrCode.drawable }
        binding.btnConfirm.performClick()
        assertEquals("https://example.com/card/42", await { SimulatedWatchCapture.getQrCode(2, 2) })
    }

    @Test
    fun pictureWithoutCodeOrRefusedUrlIsNotSent() {
        connectWatch()
        val page = openSlot(DeviceAction.Wallet, 0)
        var binding = pick(page, qrPicture(null))
        assertEquals(app.getString(R.string.th_sptd_send_third_app_qrcode_failed), binding.tvHint.text.toString())
        // The payment slot's filter refuses a url that is no payment code.
        binding = pick(page, qrPicture("https://example.com/not-a-payment-code"))
        assertEquals(app.getString(R.string.th_sptd_send_third_app_qrcode_succeed), binding.tvHint.text.toString())
        binding.btnConfirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.th_sptd_send_third_app_qrcode_not_parsed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertNull(SimulatedWatchCapture.getQrCode(1, 1))
    }
}
