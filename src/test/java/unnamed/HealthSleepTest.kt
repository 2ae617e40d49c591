package unnamed

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.health.HealthOptionsContainerFragment
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.server.sleep.SleepDailyDetail
import com.mivira.sdk.bean.server.sleep.SleepDailyRecord
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.text.SimpleDateFormat
import java.util.Locale

/** The sleep page the health tab's sleep card opens: the watch's night from the server's sleep report. */
@RunWith(RobolectricTestRunner::class)
class HealthSleepTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
        CacheManager.clearCache()
    }

    private fun night(sn: String, deepMinutes: Long, lightMinutes: Long) = SleepDailyRecord().apply {
        this.sn = sn
        dataDay = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
        sleepStartTime = "$dataDay 00:30:00"
        sleepEndTime = "$dataDay 07:00:00"
        sleepDataList = listOf(
            SleepDailyDetail().apply { type = 1; duration = deepMinutes * 60 },
            SleepDailyDetail().apply { type = 2; duration = lightMinutes * 60 },
        )
    }

    private fun TemperatureControlFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theWatchsNightReachesTheSleepPageTheCardOpens() {
        server.signIn("13800001100")
        val account = server.account("13800001100")!!
        // The watch's night: light 290, deep 100, total 390 minutes, 00:30 to 07:00.
        SimulatedWatch.get().setCustomAnswer(SleepDataCommand.CMD_ID.toInt(), byteArrayOf(SleepDataCommand.CMD_ID, 1, 34, 0, 100, 1, 134.toByte(), 0, 30, 7, 0))
        val sn = connectHealthWatch()
        // Another watch's night is not this watch's report.
        ApiClient.createHealthDataApi().uploadSleepData(night("OTHER", 60, 60)).execute()

        // Pull to refresh: the tab reads the watch, which saves the night and sends it to the server.
        val tab = openHealthTab(app)
        val refresh = tab.requireView() as SmartRefreshLayout
        await { (CommandDispatcher.refreshingState.value == false && refresh.state == RefreshState.None).takeIf { it } }
        refresh.autoRefresh()
        await { server.sleep.nights[account.cid]?.firstOrNull { it.sn == sn } }

        val page = tab.openCard<TemperatureControlFragment>(3)
        await { page.text(R.id.tv_sleep_total).takeIf { it == "6h 30min" } }
        assertEquals("1h 40min", page.text(R.id.tv_sleep_deep))
        assertEquals("4h 50min", page.text(R.id.tv_sleep_light))
        val series = page.requireView().findViewById<AAChartView>(R.id.sleep_chart).options.model.series
        assertEquals(listOf(100), (series[0] as AASeriesElement).data.toList())
        assertEquals(listOf(290), (series[1] as AASeriesElement).data.toList())
    }

    @Test
    fun aNightWithNoDataShowsDashes() {
        server.signIn("13800001101")
        connectHealthWatch()
        val page = openHealthTab(app).openCard<TemperatureControlFragment>(3)
        val chart = page.requireView().findViewById<AAChartView>(R.id.sleep_chart)
        await { chart.options }
        assertEquals("--", page.text(R.id.tv_sleep_total))
        assertEquals(listOf(0), (chart.options.model.series[0] as AASeriesElement).data.toList())
    }

    @Test
    fun aRefusedReportLeavesThePageEmpty() {
        server.signIn("13800001102")
        connectHealthWatch()
        val tab = openHealthTab(app)
        // The token is no longer valid: the server refuses the report (401).
        LoginStateHolder.setToken("expired")
        val page = tab.openCard<TemperatureControlFragment>(3)
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("", page.text(R.id.tv_sleep_total))
        assertNull(page.requireView().findViewById<AAChartView>(R.id.sleep_chart).options)
    }

    @Test
    fun healthSettingsShowTheWatchsSleepDetectionAndOpenItsPageAndTheReminders() {
        server.signIn("13800001103")
        connectHealthWatch()
        // A watch with the reminder function (flag 5) gets the reminders row (WatchReminderFunction).
        MiviRaDeviceCache.getLatestRecord()!!.device.watchFuncOnOff = "000001"
        val watchStatus = SimulatedWatch.get().healthSettingInfo.sleepDetection.status.toInt()
        ContentActivity.start(app, WatchReminderFunction::class.java.canonicalName)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<WatchReminderFunction>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.health_settings_list)
        val adapter = list.adapter as HealthSettingsAdapter
        val row = await { adapter.data.indexOfFirst { it.type == 1 }.takeIf { it >= 0 } }
        assertEquals(app.resources.getStringArray(R.array.switch_status)[watchStatus], adapter.data[row].subtitle)
        await { list.findViewHolderForAdapterPosition(row) }.itemView.performClick()
        assertEquals(SleepSettingFragment::class.java.canonicalName, shadowOf(page).nextStartedActivity.getStringExtra("fragment_tag"))

        val reminders = adapter.data.indexOfFirst { it.title == app.getString(R.string.func_reminder) }
        await { list.findViewHolderForAdapterPosition(reminders) }.itemView.performClick()
        assertEquals(ReminderFragment::class.java.canonicalName, shadowOf(page).nextStartedActivity.getStringExtra("fragment_tag"))
    }

    @Test
    fun healthSettingsHostShowsTheRemindersAndClosesWhenTheWatchDisconnects() {
        server.signIn("13800001104")
        connectHealthWatch()
        ContentActivity.start(app, HealthFragment::class.java.canonicalName)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val host = page.supportFragmentManager.fragments.filterIsInstance<HealthFragment>().single()
        await { host.childFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<HealthOptionsContainerFragment>()?.firstOrNull()?.view }

        SimulatedWatch.get().disconnect()
        await { page.isFinishing.takeIf { it } }
    }
}
