package unnamed

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFeatures
import com.mivira.sdk.bean.contact.Contact
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The SOS contact page: one of the watch's contacts, or a typed number, becomes the watch's SOS number. */
@RunWith(RobolectricTestRunner::class)
class SosContactTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val features = SimulatedWatchFeatures.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        features.reset()
        server.stopForApp()
    }

    /** Opens the page as the contact list's SOS menu does, with the watch's contacts. */
    private fun openSos(mobile: String, vararg contacts: Contact): SosContactFragment {
        server.signIn(mobile)
        watch.connect()
        await { MiviRaDeviceCache.getLatestRecord() }
        ContentActivity.startContentActivity(app, SosContactFragment::class.java.canonicalName, bundleOf("KEY_FILTER_LIST" to Gson().toJson(contacts)))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.single() as SosContactFragment
        page.binding.rvContacts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.binding.rvContacts.layout(0, 0, 1080, 1920)
        return page
    }

    private fun SosContactFragment.shownName() = requireView().findViewById<android.widget.TextView>(R.id.sos_contact_name).text.toString()

    @Test
    fun pickedContactThenTypedNumberBecomeTheSosNumber() {
        val page = openSos("13800000450", Contact("Alice", "139 0000 0001"), Contact("Bob", "13900000002"))
        assertEquals(listOf("A", "Alice", "B", "Bob"), page.contactAdapter.data.map { it.name })
        page.binding.rvContacts.getChildAt(1).performClick()
        page.binding.includeTopbar.tvTopbarRight.performClick()
        assertEquals("13900000001", await { features.sosContact.takeIf { it.isNotEmpty() } })
        assertEquals("Alice", await { page.shownName().takeIf { it.isNotEmpty() } })

        val text = page.binding.tvDesc.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(page.binding.tvDesc)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.childFragmentManager.fragments.filterIsInstance<InputSosContactDialog>().single().requireView()
        dialog.findViewById<EditText>(R.id.sos_input_number).setText("120")
        dialog.findViewById<View>(R.id.sos_input_confirm).performClick()
        assertEquals("120", await { features.sosContact.takeIf { it == "120" } })
        assertEquals("120", await { page.shownName().takeIf { it == "120" } })
    }

    @Test
    fun confirmWithoutAPickAndAContactWithoutANumber() {
        val page = openSos("13800000451", Contact("Carol", null))
        page.binding.includeTopbar.tvTopbarRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.text_please_select_contact), ShadowToast.getTextOfLatestToast())

        page.binding.rvContacts.getChildAt(1).performClick()
        page.binding.includeTopbar.tvTopbarRight.performClick()
        // The number goes out empty: the watch keeps no SOS number.
        assertEquals("Carol", await { page.shownName().takeIf { it.isNotEmpty() } })
        assertEquals("", features.sosContact)
    }

    @Test
    fun numberDialogOpenWhenThePageIsBuiltAgainCloses() {
        val page = openSos("13800000452", Contact("Alice", "13900000001"))
        val text = page.binding.tvDesc.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(page.binding.tvDesc)
        shadowOf(Looper.getMainLooper()).idle()
        val again = page.requireActivity().recreated().supportFragmentManager.fragments.single()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), again.childFragmentManager.fragments.filterIsInstance<InputSosContactDialog>())
    }
}
