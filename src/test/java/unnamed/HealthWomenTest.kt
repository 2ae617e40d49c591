package unnamed

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.health.womenhealth.input.DateFragment
import com.jieli.healthaide.ui.health.womenhealth.input.DurationFragment
import com.jieli.healthaide.ui.health.womenhealth.input.PeriodFragment
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchWomen
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.util.Calendar

/**
 * The women's-health page (opened in its own page as the women's-health card opens it): the date,
 * period-length and cycle-length steps save the cycle in the app and on the watch, and the month
 * shows the predicted days.
 */
@RunWith(RobolectricTestRunner::class)
class HealthWomenTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedWatchWomen.reset()
        server.stopForApp()
    }

    private inline fun <reified T : Fragment> NavHostFragment.step(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun dayItem(view: RangeMonthView, day: Calendar) = view.dateItemList.single {
        it.dateInfo() == DateInfo(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)) &&
            it.dateInfo().monthType() == DateInfo.MonthType.CURRENT
    }

    @Test
    fun stepsSaveTheCycleOnTheWatchAndTheMonthShowsPredictedDays() {
        server.signIn("13800001200")
        connectHealthWatch()
        ContentActivity.z(app, WomenHealthFragment::class.java.canonicalName)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<WomenHealthFragment>().single()
        val steps = fragment.childFragmentManager.findFragmentById(R.id.women_nav_host) as NavHostFragment

        // The period started ten days ago (the date wheel ends today).
        val date = steps.step<DateFragment>()
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -10) }
        date.binding.datePicker.currentItem = date.binding.datePicker.adapter.itemsCount - 11
        date.binding.btnNext.performClick()

        // The period lasts 5 days: the wheel offers 2 to 10 days, 7 at first.
        val duration = steps.step<DurationFragment>()
        val durations = duration.binding.wheelView.adapter
        assertEquals(listOf(2, 10, 7), listOf(durations.getItem(0), durations.getItem(durations.itemsCount - 1), durations.getItem(duration.binding.wheelView.currentItem)))
        duration.binding.wheelView.currentItem = 3
        duration.binding.btnNext.performClick()

        // The cycle is 28 days: the wheel offers 25 to 60 days, 30 at first.
        val period = steps.step<PeriodFragment>()
        val periods = period.binding.wheelView.adapter
        assertEquals(listOf(25, 60, 30), listOf(periods.getItem(0), periods.getItem(periods.itemsCount - 1), periods.getItem(period.binding.wheelView.currentItem)))
        period.binding.wheelView.currentItem = 3
        period.binding.btnNext.performClick()

        val expected = intArrayOf(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), 5, 28)
        assertArrayEquals(expected, await { SimulatedWatchWomen.get() })
        val saved = WomenHealthData(expected[0], expected[1], expected[2], 5, 28)
        await { SdkCore.getInstance().getAppDataViewModel().getWomenHealthLiveData().value?.takeIf { it == saved } }

        // Today is day 10 of the cycle: the first day of the ovulation window (blue).
        await { fragment.monthView?.rangeBaseline }
        val today = Calendar.getInstance()
        assertEquals(1, fragment.monthView!!.rangeIndexOf(dayItem(fragment.monthView!!, today)))
        assertEquals(app.getString(R.string.women_phase_ovulation, 1), fragment.requireView().findViewById<TextView>(R.id.women_phase).text.toString())

        // The next period is predicted 28 days after the last one started (pink).
        val next = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 28) }
        if (next.get(Calendar.MONTH) != today.get(Calendar.MONTH)) fragment.requireView().findViewById<TextView>(R.id.women_calendar_next).performClick()
        assertEquals(0, fragment.monthView!!.rangeIndexOf(dayItem(fragment.monthView!!, next)))
    }
}
