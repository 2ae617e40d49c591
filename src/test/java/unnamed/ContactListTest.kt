package unnamed

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFeatures
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The watch's contact list: the device page's Contacts action opens it (the router's deviceActivity, ContactLayoutFragment). */
@RunWith(RobolectricTestRunner::class)
class ContactListTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val features = SimulatedWatchFeatures.get()

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_CONTACTS)
    }

    @After
    fun tearDown() {
        ContactCache.removeContacts(watch.address)
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        features.reset()
        server.stopForApp()
    }

    private fun start(intent: Intent = shadowOf(app).nextStartedActivity): FragmentActivity =
        Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity

    /** Signs in, connects the watch keeping these contacts, and taps Contacts on the device page. */
    private fun openList(mobile: String, vararg kept: DeviceContacts): Pair<FragmentActivity, ContactLayoutFragment> {
        server.signIn(mobile)
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        features.writeContacts(kept.toList(), null)
        ContentActivity.A(app, "unnamed.SelectedDeviceFragment", bundleOf("selectedSn" to watch.serialNumber))
        val device = start()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = device.findViewById<RecyclerView>(R.id.rv_selected_device_actions)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, 4000)
        grid.findViewHolderForAdapterPosition(DeviceAction.Contacts.ordinal)!!.itemView.performClick()
        val activity = start()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<ContactLayoutFragment>().single()
    }

    private fun ContactLayoutFragment.shown() = requireView().findViewById<RecyclerView>(R.id.contact_list).adapter.let { it as ContactAdapter }.data.map { it.name }

    /** Opens the page a menu row opens (ContentActivity for a result): the request and the page. */
    private fun menu(list: FragmentActivity, row: Int): Pair<Intent, FragmentActivity> {
        list.findViewById<View>(R.id.contact_top_right).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(app).nextStartedActivity
        return request to start(request)
    }

    private fun FragmentActivity.pick(vararg rows: Int) {
        val list = findViewById<RecyclerView>(R.id.contact_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        rows.forEach { list.getChildAt(it).performClick() }
        findViewById<View>(R.id.contact_top_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The picker's result goes back to the list page. */
    private fun FragmentActivity.answer(list: FragmentActivity, request: Intent) {
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(this).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheWatchListThenAddsAPhoneContactAndDeletesOne() {
        val (list, page) = openList("13800001550", DeviceContacts("Bob", "13900000002"), DeviceContacts("Alice", "13900000001"))
        assertEquals(listOf("A", "Alice", "B", "Bob"), page.shown())
        assertEquals(app.getString(R.string.find_my_device_save_backup) + "(2)", list.findViewById<android.widget.TextView>(R.id.contact_top_title).text.toString())

        // The add page offers the phone's contacts the watch does not keep yet.
        val phone = RoboCursor()
        phone.setColumnNames(listOf(Phone.DISPLAY_NAME, Phone.NUMBER))
        phone.setResults(arrayOf(arrayOf<Any>("Alice", "13900000001"), arrayOf<Any>("Cindy", "13900000003")))
        shadowOf(app.contentResolver).setCursor(Phone.CONTENT_URI, phone)
        val (addRequest, add) = menu(list, R.id.menu_add_contact)
        assertEquals(listOf("C", "Cindy"), (add.supportFragmentManager.fragments.single() as AddContactFragment).contactAdapter.data.map { it.name })
        add.pick(1)
        add.answer(list, addRequest)
        await { features.contacts.takeIf { it.size == 3 } }
        assertEquals(listOf("A", "Alice", "B", "Bob", "C", "Cindy"), await { page.shown().takeIf { it.size == 6 } })

        // Delete: the picker lists the watch's contacts; the picked ones leave the watch.
        val (deleteRequest, delete) = menu(list, R.id.menu_delete_contact)
        delete.pick(1)
        delete.answer(list, deleteRequest)
        assertEquals(listOf("Bob", "Cindy"), await { features.contacts.map { it.name }.takeIf { it.size == 2 } })
        assertEquals(listOf("B", "Bob", "C", "Cindy"), await { page.shown().takeIf { it.size == 4 } })
    }

    @Test
    fun aTypedContactWithoutANumberIsNotWritten() {
        val (list, page) = openList("13800001551", DeviceContacts("Bob", "13900000002"))
        val (addRequest, add) = menu(list, R.id.menu_add_contact)
        add.findViewById<View>(R.id.contact_desc).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (add.supportFragmentManager.fragments.single() as AddContactFragment).childFragmentManager.fragments.filterIsInstance<InputSosContactDialog>().single().requireView()
        dialog.findViewById<EditText>(R.id.sos_input_number).setText("")
        dialog.findViewById<View>(R.id.sos_input_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        add.answer(list, addRequest)
        assertEquals(app.getString(R.string.res_contact_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Bob"), features.contacts.map { it.name })
        assertEquals(listOf("B", "Bob"), page.shown())
    }
}
