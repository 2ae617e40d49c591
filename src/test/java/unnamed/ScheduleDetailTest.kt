package unnamed

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchSchedule
import com.mivira.fit.page.schedule.RepeatModeDialogFragment
import com.mivira.fit.page.schedule.ScheduleListFragment
import com.mivira.sdk.bean.schedule.ScheduleImportance
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode
import com.mivira.sdk.db.HealthDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/**
 * The schedule detail (ScheduleDetailFragment, opened by the schedule list's add button in
 * ContainerFragment's navigation host): a new schedule goes to the phone's calendar, the local DB
 * and the watch (command 0x2F), and shows in the list.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleDetailTest {
    /** The phone's calendar: one visible calendar (id 7) and the events inserted into it. */
    class PhoneCalendar : ContentProvider() {
        private val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri == CalendarContract.Calendars.CONTENT_URI) cursor.addRow(arrayOf<Any>(7L))
            if (uri == CalendarContract.Events.CONTENT_URI) events
                .filter { it.getAsLong(CalendarContract.Events.DTSTART) in args!![0].toLong()..args[1].toLong() }
                .forEach { e -> cursor.addRow(projection!!.map { e.get(it) }) }
            return cursor
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            if (uri != CalendarContract.Events.CONTENT_URI) return ContentUris.withAppendedId(uri, 1)
            val id = events.size + 1L
            events += ContentValues(values).apply { put(CalendarContract.Events._ID, id) }
            return ContentUris.withAppendedId(uri, id)
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedWatchSchedule.reset()
        server.stopForApp()
    }

    private fun openSchedules(mobile: String): FragmentActivity {
        Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        server.signIn(mobile)
        watch.connect()
        ContentActivity.z(app, ContainerFragment::class.java.canonicalName)
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
    }

    private inline fun <reified T : Fragment> FragmentActivity.page(): T? =
        supportFragmentManager.fragments.filterIsInstance<ContainerFragment>().single().childFragmentManager
            .fragments.firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull()?.takeIf { it.view != null }

    private fun openDetail(activity: FragmentActivity): ScheduleDetailFragment {
        await { activity.page<ScheduleListFragment>() }.requireView().findViewById<View>(R.id.ws_schedule_add).performClick()
        return await { activity.page<ScheduleDetailFragment>() }
    }

    @Test
    fun scheduleAddedFromTheListReachesDbWatchAndList() {
        val activity = openSchedules("13800000980")
        val detail = openDetail(activity)
        val view = detail.requireView()
        view.findViewById<EditText>(R.id.sched_title_et).setText("Team lunch")
        view.findViewById<EditText>(R.id.sched_remark_et).setText("Cafe")
        val importance = view.findViewById<RecyclerView>(R.id.sched_importance_list)
        await { importance.findViewHolderForAdapterPosition(1) }.itemView.findViewById<View>(R.id.card).performClick()
        view.findViewById<View>(R.id.sched_repeat_tv).performClick()
        val dialog = await { detail.childFragmentManager.findFragmentByTag("repeat_mode") as? RepeatModeDialogFragment }
        val modes = dialog.requireView().findViewById<RecyclerView>(R.id.sched_repeat_list)
        modes.measure(0, 0); modes.layout(0, 0, 1000, 1000)
        await { modes.findViewHolderForAdapterPosition(2) }.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.sched_repeat_confirm).performClick()
        view.findViewById<View>(R.id.sched_save).performClick()

        val sent = await { SimulatedWatchSchedule.getSchedules().singleOrNull() }
        val config = ScheduleCommand.parseConfigSafe(sent)!!
        assertEquals(listOf("Team lunch", "Cafe"), listOf(config.title, config.remark))
        assertEquals(ScheduleImportance.Important, config.importance)
        assertEquals(ScheduleRepeatMode.Weekly, config.repeatMode)
        val info = HealthDatabase.getInstance(app).calendarScheduleInfoDao().getById(1L)!!
        assertEquals(config.scheduleUuid, info.scheduleUuid)

        val list = await { activity.page<ScheduleListFragment>() }
        val rows = (list.requireView().findViewById<RecyclerView>(R.id.ws_schedule_list).adapter as ConcatAdapter).adapters[1] as ScheduleAdapter
        await { rows.schedules.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Team lunch" to config.scheduleUuid), rows.schedules.map { it.config.title to it.config.scheduleUuid })
    }

    @Test
    fun scheduleWithEmptyTitleIsNotSaved() {
        val activity = openSchedules("13800000981")
        val detail = openDetail(activity)
        detail.requireView().findViewById<View>(R.id.sched_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.schedule_title_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(SimulatedWatchSchedule.getSchedules().isEmpty())
        assertTrue(watch.receivedCustomCommands.none { it.size > 1 && it[1] == 0x2F.toByte() })
        assertTrue(detail.isResumed)
    }
}
