package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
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

/** The Mine tab's personal-info page: a new height picked there reaches the server. */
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

    @Test
    fun pickedHeightReachesServer() {
        val mobile = "13800000041"
        server.signIn(mobile)
        server.account(mobile)!!.profile.addProperty("nickName", "Runner")
        val home = StartApp.startToFirstScreen(server) as FragmentActivity
        // The Mine tab has the user (getMyData); its first menu row, Information, opens the page.
        await { home.findViewById<TextView>(R.id.profile_name).takeIf { it.text.toString() == "Runner" } }
        home.findViewById<LinearLayout>(R.id.profile_menu).getChildAt(0).performClick()
        val intent = await { shadowOf(home).nextStartedActivity }
        assertEquals(PersonalInfoFragment::class.java.canonicalName, intent.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<PersonalInfoFragment>().single()

        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_personal_info)
        val title = app.getString(TabTitleIds.height)
        await { list.children.firstOrNull { it.hasText(title) } }.performClick()
        val picker = await { page.childFragmentManager.findFragmentByTag(PickerDialogFragment::class.java.canonicalName) as? PickerDialogFragment }
        val dialog = picker.dialog as AlertDialog
        val wheel = dialog.window!!.decorView.numberPicker()!!
        wheel.value = wheel.displayedValues.indexOfFirst { it.startsWith("181 ") }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { server.account(mobile)!!.profile.get("height")?.takeIf { it.asInt == 181 } }
    }
}
