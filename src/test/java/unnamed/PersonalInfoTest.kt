package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.fit.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The Mine tab's personal-info page: a height or nickname edited there reaches the server; the height picker in imperial units. */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    private fun View.hasText(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && children.any { it.hasText(text) }

    private fun View.numberPicker(): NumberPicker? =
        this as? NumberPicker ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.numberPicker() }

    /** Signed in with this profile; the Mine tab's first menu row, Information, opens the page. */
    private fun openPersonalInfo(mobile: String, profile: Map<String, Any>): Pair<FragmentActivity, PersonalInfoFragment> {
        server.signIn(mobile)
        for ((key, value) in profile) server.account(mobile)!!.profile.add(key, com.google.gson.Gson().toJsonTree(value))
        val home = StartApp.startToFirstScreen(server) as FragmentActivity
        // The Mine tab has the user (getMyData).
        await { home.findViewById<TextView>(R.id.profile_name).takeIf { it.text.toString() == profile["nickName"] } }
        home.findViewById<LinearLayout>(R.id.profile_menu).getChildAt(0).performClick()
        val intent = await { shadowOf(home).nextStartedActivity }
        assertEquals(PersonalInfoFragment::class.java.canonicalName, intent.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<PersonalInfoFragment>().single()
    }

    private fun PersonalInfoFragment.row(title: Int): View {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_personal_info)
        return await { list.children.firstOrNull { it.hasText(app.getString(title)) } }
    }

    /** The height row's picker: its wheel and dialog. */
    private fun PersonalInfoFragment.heightPicker(): Pair<NumberPicker, AlertDialog> {
        row(TabTitleIds.height).performClick()
        val picker = await { childFragmentManager.findFragmentByTag(PickerDialogFragment::class.java.canonicalName) as? PickerDialogFragment }
        val dialog = picker.dialog as AlertDialog
        return dialog.window!!.decorView.numberPicker()!! to dialog
    }

    @Test
    fun pickedHeightReachesServer() {
        val mobile = "13800000041"
        val (_, page) = openPersonalInfo(mobile, mapOf("nickName" to "Runner"))
        val (wheel, dialog) = page.heightPicker()
        wheel.value = wheel.displayedValues.indexOfFirst { it.startsWith("181 ") }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { server.account(mobile)!!.profile.get("height")?.takeIf { it.asInt == 181 } }
    }

    @Test
    fun imperialHeightPickerOpensAtTheStoredHeightAndStoresTheNearestCm() {
        val mobile = "13800001701"
        val (_, page) = openPersonalInfo(mobile, mapOf("nickName" to "Runner", "height" to 180))
        AppSettings.getInstance().setUnitType(1)
        val (wheel, dialog) = page.heightPicker()
        // 180 cm is 70.9 in, shown as the nearest inch.
        assertEquals("71 in", wheel.displayedValues[wheel.value])
        // 70 in is 177.8 cm.
        wheel.value = wheel.displayedValues.indexOf("70 in")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { server.account(mobile)!!.profile.get("height")?.takeIf { it.asInt == 178 } }
    }

    @Test
    fun editedNicknameReachesServerAndItsRow() {
        val mobile = "13800001702"
        val (activity, page) = openPersonalInfo(mobile, mapOf("nickName" to "Runner"))
        page.row(TabTitleIds.nickname).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(ContentActivity::class.java, started.intent).setup().get()
        val form = edit.supportFragmentManager.fragments.filterIsInstance<EditNickNameFragment>().single().requireView() as ViewGroup
        assertEquals("Runner", (form.getChildAt(0) as EditText).text.toString())
        (form.getChildAt(0) as EditText).setText("Walker")
        form.getChildAt(1).performClick()
        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)

        await { server.account(mobile)!!.profile.get("nickName")?.takeIf { it.asString == "Walker" } }
        await { page.row(TabTitleIds.nickname).takeIf { it.hasText("Walker") } }
    }

    @Test
    fun pickersOpenWhenThePageIsBuiltAgainClose() {
        val (activity, page) = openPersonalInfo("13800001703", mapOf("nickName" to "Runner"))
        page.heightPicker()
        page.row(TabTitleIds.birthday).performClick()
        val again = activity.recreated().supportFragmentManager.fragments.filterIsInstance<PersonalInfoFragment>().single()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), again.childFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>())
    }
}
