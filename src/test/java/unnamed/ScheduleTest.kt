package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.fit.page.schedule.ScheduleListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The schedule (ContentActivity with ContainerFragment, as the device page's Schedule action opens
 * it): its navigation host shows the schedule list with today's events of the phone's calendar.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    /** The phone's calendar: today's events at 10:00 and 15:30, one yesterday; no reminders. */
    class PhoneCalendar : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri != CalendarContract.Events.CONTENT_URI) return cursor
            val today = CalendarUtils.startOfToday().timeInMillis
            fun event(id: Long, title: String, desc: String, start: Long, availability: Int) = mapOf(
                CalendarContract.Events._ID to id, CalendarContract.Events.TITLE to title,
                CalendarContract.Events.DESCRIPTION to desc, CalendarContract.Events.DTSTART to start,
                CalendarContract.Events.DTEND to start + 3_600_000, CalendarContract.Events.EVENT_LOCATION to "",
                CalendarContract.Events.RRULE to null, CalendarContract.Events.AVAILABILITY to availability,
            )
            val from = args!![0].toLong()
            val to = args[1].toLong()
            listOf(
                event(1, "Standup", "Room 4", today + 10 * 3_600_000L, 1),
                event(2, "Dentist", "", today + 15 * 3_600_000L + 30 * 60_000L, 2),
                event(3, "Yesterday", "", today - 5 * 3_600_000L, 1),
            ).filter { (it[CalendarContract.Events.DTSTART] as Long) in from..to }
                .forEach { e -> cursor.addRow(projection!!.map { e[it] }) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun scheduleListShowsTodaysCalendarEvents() {
        Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        ContentActivity.z(app, ContainerFragment::class.java.canonicalName)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        val list = await {
            activity.supportFragmentManager.fragments.filterIsInstance<ContainerFragment>().single()
                .childFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments
                ?.filterIsInstance<ScheduleListFragment>()?.firstOrNull()
        }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.ws_schedule_list)
        val rows = (rv.adapter as ConcatAdapter).adapters[1] as ScheduleAdapter
        await { rows.schedules.takeIf { it.size == 2 } }
        assertEquals(listOf("Standup", "Dentist"), rows.schedules.map { it.config.title })
        assertEquals(listOf("Room 4", ""), rows.schedules.map { it.config.remark })
        shadowOf(Looper.getMainLooper()).idle()
        val header = await { rv.findViewHolderForAdapterPosition(0)?.itemView as? TextView }
        assertEquals(app.getString(R.string.schedule_count, 2), header.text.toString())
    }
}
