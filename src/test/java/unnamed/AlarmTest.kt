package unnamed

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.alarm.widget.NumSeekBar
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchAlarms
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The device page's Alarm page (ContentActivity with unnamed.AlarmFragment) and its editor, over the watch's alarms. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val alarms = SimulatedWatchAlarms.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        alarms.reset()
        server.stopForApp()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openList(): ActivityController<ContentActivity> {
        ContentActivity.startContentActivity(app, "unnamed.AlarmFragment")
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun rows(list: ActivityController<ContentActivity>) =
        list.get().findViewById<RecyclerView>(R.id.ws_alarm_list)

    /** The editor the list opened (ContentActivity with AlarmEditFragment and the alarm). */
    private fun openedEditor(list: ActivityController<ContentActivity>): Fragment {
        val intent = await { shadowOf(list.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(AlarmEditFragment::class.java.canonicalName, intent.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity
        return activity.supportFragmentManager.fragments.filterIsInstance<AlarmEditFragment>().single()
    }

    /** Signed in with the watch connected, the list's add button opens the editor of a new alarm. */
    private fun openNewAlarm(mobile: String): Pair<ActivityController<ContentActivity>, Fragment> {
        server.signIn(mobile)
        watch.connect()
        val list = openList()
        list.get().findViewById<View>(R.id.ws_alarm_add).performClick()
        return list to openedEditor(list)
    }

    /** The editor's ring row opens the bell dialog: its view. */
    private fun Fragment.openBell(): View {
        await { requireView().findViewById<View>(R.id.ws_alarm_ring_row).takeIf { it.visibility == View.VISIBLE } }.performClick()
        return await { childFragmentManager.fragments.filterIsInstance<AlarmBellDialog>().firstOrNull()?.view }
    }

    private fun Fragment.pickTime(hour: Int, minute: Int) {
        requireView().findViewById<View>(R.id.ws_alarm_time_row).performClick()
        val picker = await { childFragmentManager.fragments.filterIsInstance<TimePickerDialogFragment>().firstOrNull()?.view }
        picker.findViewById<WheelView>(R.id.ws_wheel_hour).currentItem = hour
        picker.findViewById<WheelView>(R.id.ws_wheel_minute).currentItem = minute
        picker.findViewById<View>(R.id.ws_picker_confirm).performClick()
        idle()
    }

    @Test
    fun alarmIsAddedWithBellEditedSwitchedAndDeleted() {
        val (list, editor) = openNewAlarm("13800000710")
        editor.requireView().findViewById<EditText>(R.id.ws_alarm_name).setText("Wake")
        editor.pickTime(6, 45)
        val bell = editor.openBell()
        bell.findViewById<NumSeekBar>(R.id.ws_sb_interval).value = 10
        bell.findViewById<NumSeekBar>(R.id.ws_sb_count).value = 3
        bell.findViewById<View>(R.id.ws_bell_confirm).performClick()
        idle()
        editor.requireView().findViewById<View>(R.id.ws_save).performClick()

        val kept = await { alarms.alarms.singleOrNull() }
        assertEquals(listOf("Wake", 6, 45, true, "Morning"), listOf(kept.name, kept.hour.toInt(), kept.min.toInt(), kept.isOpen, kept.bellName))
        await { alarms.getBellArg(kept.index.toInt()).takeIf { it.interval == 10 && it.count == 3 } }
        await { editor.requireActivity().takeIf { it.isFinishing } }

        // Back on the list, it is read again: the row shows the alarm; its switch turns it off.
        list.pause().resume()
        val row = await { rows(list).findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("06:45", row.findViewById<TextView>(R.id.tvAlarmTime).text.toString())
        row.findViewById<SwitchButton>(R.id.switchAlarm).isChecked = false
        await { alarms.alarms.single().takeIf { !it.isOpen } }

        row.findViewById<View>(R.id.btnEdit).performClick()
        val edit = openedEditor(list)
        edit.pickTime(7, 0)
        edit.requireView().findViewById<View>(R.id.ws_save).performClick()
        await { alarms.alarms.single().takeIf { it.hour.toInt() == 7 && it.min.toInt() == 0 } }

        list.pause().resume()
        await { rows(list).findViewHolderForAdapterPosition(0)?.itemView }.findViewById<View>(R.id.btnDelete).performClick()
        await { alarms.alarms.takeIf { it.isEmpty() } }
        await { rows(list).adapter!!.takeIf { it.itemCount == 0 } }
    }

    @Test
    fun alarmListAtWatchLimitRefusesAnother() {
        for (i in 0 until SimulatedWatchAlarms.MAX) {
            alarms.putAlarm(AlarmBean().apply { index = i.toByte(); name = "A$i"; hour = (6 + i).toByte(); isOpen = true; bellName = "Beep" })
        }
        server.signIn("13800000711")
        watch.connect()
        val list = openList()
        await { rows(list).adapter!!.takeIf { it.itemCount == SimulatedWatchAlarms.MAX } }
        list.get().findViewById<View>(R.id.ws_alarm_add).performClick()
        idle()
        assertEquals(app.getString(R.string.maxAlarmsReached), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun bellDialogOpenWhenTheEditorIsBuiltAgainCloses() {
        val (_, editor) = openNewAlarm("13800000712")
        editor.openBell()
        val again = editor.requireActivity().recreated().supportFragmentManager.fragments.filterIsInstance<AlarmEditFragment>().single()
        idle()
        assertEquals(emptyList<Any>(), again.childFragmentManager.fragments.filterIsInstance<AlarmBellDialog>())
    }
}
