package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListUpdateCallback
import com.google.gson.JsonObject
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.ui.sport.PagedSportRecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Locale

/** The watch's sport files into the database, and the history the server pages. */
@RunWith(RobolectricTestRunner::class)
class SportRecordsTest {
    private val server = BackendServer().start().useForApp()
    private val scope = MainScope()

    @Before
    fun clearRecords() {
        Thread { DatabaseHolder.getInstance().clearAllTables() }.apply { start() }.join()
    }

    @After
    fun tearDown() {
        scope.cancel()
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** A sport file as the watch writes it (SportRecordParser's layout). */
    private fun sportFile(start: Calendar, type: Int, duration: Int, steps: Int, distance: Int) =
        ByteBuffer.allocate(25).put(2).putShort(start.get(Calendar.YEAR).toShort()).put((start.get(Calendar.MONTH) + 1).toByte())
            .put(start.get(Calendar.DAY_OF_MONTH).toByte()).put(start.get(Calendar.HOUR_OF_DAY).toByte())
            .put(start.get(Calendar.MINUTE).toByte()).put(0).put(type.toByte())
            .putInt(duration).putInt(steps).putInt(distance).putShort(90).putShort(12).array()

    @Test
    fun watchSportFilesAreStoredWithTheWatchSn() {
        val watch = SimulatedWatch.get()
        val start = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -2) }
        watch.putSmallFile(2, 1, sportFile(start, 3, 1200, 2400, 3100))
        val cid = server.signIn("13800000821").cid
        watch.connect()

        val row = await { DatabaseHolder.getInstance().getSportRecordDao().getRecords(3).firstOrNull() }
        assertEquals(cid, row.cid)
        assertEquals(2, row.source)
        assertEquals(watch.serialNumber, row.sn)
        assertEquals(listOf(1200, 2400, 3100, 90), listOf(row.duration, row.step, row.distance, row.calories))
        assertEquals(false, row.sync)
    }

    /** The history as SportRecordViewModel pages it, loaded to the end. */
    private fun history(): List<PagedSportRecordItem> {
        val differ = AsyncPagingDataDiffer(
            object : DiffUtil.ItemCallback<PagedSportRecordItem>() {
                override fun areItemsTheSame(a: PagedSportRecordItem, b: PagedSportRecordItem) = a.startTime == b.startTime
                override fun areContentsTheSame(a: PagedSportRecordItem, b: PagedSportRecordItem) = a == b
            },
            object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {}
                override fun onRemoved(position: Int, count: Int) {}
                override fun onMoved(fromPosition: Int, toPosition: Int) {}
                override fun onChanged(position: Int, count: Int, payload: Any?) {}
            },
            Dispatchers.Main, Dispatchers.Main
        )
        var loading = false
        var loaded = false
        differ.addLoadStateListener {
            if (it.refresh is androidx.paging.LoadState.Loading) loading = true
            else if (loading && it.refresh is androidx.paging.LoadState.NotLoading) loaded = true
        }
        scope.launch { SportRecordViewModel().getRecords().collectLatest { differ.submitData(it) } }
        await { loaded.takeIf { it } }
        var seen = -1
        while (seen != differ.itemCount) {
            seen = differ.itemCount
            if (seen > 0) differ.getItem(seen - 1)
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return differ.snapshot().items
    }

    @Test
    fun historyPagesTheServerRecordsTenAtATimeAndMayBeEmpty() {
        val cid = server.signIn("13800000822").cid
        assertEquals(emptyList<PagedSportRecordItem>(), history())

        for (day in 1..12) {
            val start = String.format("2026-03-%02d 07:00:00", day)
            server.sport.records.getOrPut(cid) { LinkedHashMap() }[start] = JsonObject().apply {
                addProperty("sportType", 2); addProperty("startTime", start); addProperty("stopTime", start); addProperty("distance", day * 100)
            }
        }
        val items = history()
        assertEquals(12, items.size)
        assertEquals("2026-03-12 07:00:00", items.first().startTime)
        assertEquals(100, items.last().distance)
    }

    @Test
    fun recordsPageRowOpensItsDetailWhichClosesWithoutOne() {
        val cid = server.signIn("13800000823").cid
        server.sport.records[cid] = linkedMapOf("2026-03-05 07:00:00" to JsonObject().apply {
            addProperty("sportType", 2); addProperty("startTime", "2026-03-05 07:00:00"); addProperty("stopTime", "2026-03-05 07:30:30")
            addProperty("duration", 1830); addProperty("step", 6000); addProperty("distance", 5230); addProperty("calories", 310)
        })
        val app = RuntimeEnvironment.getApplication()
        // The sport tab's RECORDS opens the records page; its row opens the detail.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = HomeTabsFragment.newInstance()
        home.supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        await { tab.childFragmentManager.findFragmentByTag("f0") as ProjectFragment? }.binding.d.performClick()
        val records = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible().get()
        val list = records.findViewById<RecyclerView>(R.id.rv_sport_records)
        val row = await { list.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("2026-03-05 07:00:00", row.findViewById<TextView>(R.id.tv_record_time).text.toString())
        row.performClick()
        val detail = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        fun value(row: Int) = detail.findViewById<View>(row).findViewById<TextView>(R.id.sport_detail_value).text.toString()
        assertEquals(app.getString(R.string.sport_type_2), text(R.id.sport_detail_type))
        assertEquals("2026-03-05 07:00:00", text(R.id.sport_detail_start_time))
        assertEquals(String.format(Locale.getDefault(), "%.2f", 5.23), text(R.id.sport_detail_distance))
        assertEquals(listOf("6000", "0:30:30", "310"),
            listOf(value(R.id.sport_detail_steps), value(R.id.sport_detail_duration), value(R.id.sport_detail_calories)))

        ContentActivity.startContentActivity(app, SportRecordDetailFragment::class.java.canonicalName, null)
        val empty = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(empty.isFinishing)
    }
}
