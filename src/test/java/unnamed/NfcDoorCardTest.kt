package unnamed

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.Group
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchCapture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The door-card simulation: the card the phone reads is written to the watch. */
@RunWith(RobolectricTestRunner::class)
class NfcDoorCardTest {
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

    /** The intent the system delivers for a card (NFC-A) held to the phone. */
    private fun card(id: ByteArray) = Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, intArrayOf(1), arrayOf(Bundle()), 0L))

    /** Opens the page, starts reading and holds the card to the phone. */
    private fun readCard(mobile: String): NfcHostActivity {
        server.signIn(mobile)
        watch.connect()
        await { DeviceManager2.getInstance().isWatchSystemOk().takeIf { it } }
        val controller = Robolectric.buildActivity(NfcHostActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.btn_action).performClick()
        controller.newIntent(card(byteArrayOf(0x12, 0x34, 0x56, 0x78)))
        return controller.get()
    }

    @Test
    fun cardReadIsWrittenToWatch() {
        val page = readCard("13800000301")
        await { page.findViewById<Group>(R.id.group_done).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(listOf("12345678"), SimulatedWatchCapture.getDoorCards())
    }

    @Test
    fun cardAlreadyOnWatchShowsTip() {
        SimulatedWatchCapture.putDoorCard("12345678")
        readCard("13800000302")
        val dialog = await { ShadowDialog.getLatestDialog() as? android.app.AlertDialog }
        assertEquals(app.getString(R.string.card_is_existed), shadowOf(dialog).message.toString())
        assertEquals(listOf("12345678"), SimulatedWatchCapture.getDoorCards())
    }
}
