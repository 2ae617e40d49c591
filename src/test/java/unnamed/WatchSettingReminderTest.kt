package unnamed

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/**
 * Date reminders: the reminder list (unnamed.ReminderFragment, as the health tab opens it) and the
 * reminder page (ReminderDetailFragment) over the reminders the watch keeps (command 0x24).
 */
@RunWith(RobolectricTestRunner::class)
class WatchSettingReminderTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun openList(): ActivityController<ContentActivity> {
        ContentActivity.startContentActivity(app, "unnamed.ReminderFragment")
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun openedDetail(list: ActivityController<ContentActivity>): View {
        val intent = await { shadowOf(list.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(ReminderDetailFragment::class.java.canonicalName, intent.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity
        return activity.supportFragmentManager.fragments.filterIsInstance<ReminderDetailFragment>().single().requireView()
    }

    private fun titles(list: ActivityController<ContentActivity>): List<String> {
        val rv = list.get().findViewById<RecyclerView>(R.id.ws_reminder_list)
        return (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as NewWearReminder).title }
    }

    @Test
    fun reminderIsAddedToWatchListedAndEdited() {
        server.signIn("13800000720")
        watch.connect()
        val list = openList()
        list.get().findViewById<View>(R.id.ws_reminder_add).performClick()
        val detail = openedDetail(list)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ws_save).visibility)
        assertEquals(app.getString(R.string.reminder_commemoration_day), detail.findViewById<TextView>(R.id.ws_reminder_type).text.toString())
        detail.findViewById<EditText>(R.id.ws_reminder_title_input).setText("Wedding day")
        detail.findViewById<View>(R.id.ws_save).performClick()
        await { watch.receivedCustomCommands.lastOrNull()?.takeIf { it[1] == 0x24.toByte() && it[2] == 1.toByte() } }

        // The list asks the watch again when it shows: the watch reports the reminder it keeps.
        list.pause().resume()
        await { titles(list).takeIf { it == listOf("Wedding day") } }

        val rv = list.get().findViewById<RecyclerView>(R.id.ws_reminder_list)
        await { rv.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        val edit = openedDetail(list)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.ws_reminder_edit_actions).visibility)
        assertEquals("Wedding day", edit.findViewById<EditText>(R.id.ws_reminder_title_input).text.toString())
        edit.findViewById<EditText>(R.id.ws_reminder_title_input).setText("Our anniversary")
        edit.findViewById<View>(R.id.ws_reminder_update).performClick()
        await { watch.receivedCustomCommands.lastOrNull()?.takeIf { it[1] == 0x24.toByte() && it[2] == 2.toByte() } }

        list.pause().resume()
        await { titles(list).takeIf { it == listOf("Our anniversary") } }
    }

    @Test
    fun reminderWithEmptyTitleIsNotSent() {
        server.signIn("13800000721")
        watch.connect()
        val list = openList()
        list.get().findViewById<View>(R.id.ws_reminder_add).performClick()
        val detail = openedDetail(list)
        val sent = watch.receivedCustomCommands.size
        val toasts = ShadowToast.shownToastCount()
        detail.findViewById<EditText>(R.id.ws_reminder_title_input).setText("")
        detail.findViewById<View>(R.id.ws_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sent, watch.receivedCustomCommands.size)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun titleOfMoreThan127BytesIsReadBackWhole() {
        val title = "结婚纪念日".repeat(10)
        val reminder = DateReminder(app, ReminderType.CommemorationDay, "0123456789abcdef0123456789abcdef0123").apply { this.title = title }
        assertEquals(title, DateReminder.parse(reminder.format())!!.title)
    }
}
