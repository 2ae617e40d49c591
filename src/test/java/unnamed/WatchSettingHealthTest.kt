package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.children
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.contrarywind.view.WheelView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.health.DrinkWaterReminderFragment
import com.jieli.healthaide.ui.device.health.LiftWristSettingsFragment
import com.jieli.healthaide.ui.device.health.SedentaryReminderFragment
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.device.health.HealthOptionsContainerFragment
import server.BackendServer

/**
 * The health-setting pages the health settings hub opens (ContentActivity with the page's class
 * name): each setting lands in the simulated watch and is read back when the page opens again.
 */
@RunWith(RobolectricTestRunner::class)
class WatchSettingHealthTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun connect(mobile: String) {
        server.signIn(mobile)
        watch.connect()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified F : Fragment> open(): F {
        ContentActivity.startContentActivity(app, F::class.java.canonicalName)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        return activity.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun Fragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks hour:minute in the page's time picker (TimePickerDialogFragment) and confirms. */
    private fun Fragment.pickTime(row: Int, hour: Int, minute: Int) {
        click(row)
        val picker = await {
            childFragmentManager.fragments.filterIsInstance<TimePickerDialogFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        picker.requireView().findViewById<WheelView>(R.id.ws_wheel_hour).currentItem = hour
        picker.requireView().findViewById<WheelView>(R.id.ws_wheel_minute).currentItem = minute
        picker.requireView().findViewById<View>(R.id.ws_picker_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.numberPicker(): NumberPicker? =
        this as? NumberPicker ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.numberPicker() }

    /** Picks a value in a PickerDialogFragment shown under the tag. */
    private fun Fragment.pickNumber(tag: String, value: Int) {
        val dialog = await { (childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog }
        val wheel = dialog.window!!.decorView.numberPicker()!!
        wheel.value = wheel.displayedValues.indexOfFirst { it.startsWith("$value ") }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun liftWristWindowLandsOnWatchAndIsReadBack() {
        connect("13800000700")
        // As the program opens it: the device page's Health cell, then the settings' lift-wrist row.
        val settings = openDevicePage(app).openAction<HealthSettingsFragment>(DeviceAction.Health)
        val list = settings.requireView().findViewById<RecyclerView>(R.id.health_settings_list)
        val row = await { (list.adapter as HealthSettingsAdapter).data.indexOfFirst { it.type == 7 }.takeIf { it >= 0 } }
        await { list.findViewHolderForAdapterPosition(row) }.itemView.performClick()
        val page = (Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity)
            .supportFragmentManager.fragments.filterIsInstance<LiftWristSettingsFragment>().single()
        page.click(R.id.ws_status_custom)
        page.pickTime(R.id.ws_start_row, 9, 15)
        page.pickTime(R.id.ws_end_row, 20, 45)
        page.click(R.id.ws_save)

        val kept = await { watch.healthSettingInfo.liftWristDetection.takeIf { it.status == 2 } }
        assertEquals(listOf(9, 15, 20, 45), listOf(kept.startHour, kept.startMin, kept.endHour, kept.endMin).map { it.toInt() })
        assertEquals(app.getString(R.string.text_save_over), ShadowToast.getTextOfLatestToast())

        val again = open<LiftWristSettingsFragment>()
        assertEquals("09:15", again.text(R.id.ws_start_text))
        assertEquals("20:45", again.text(R.id.ws_end_text))
    }

    @Test
    fun liftWristWindowEndingBeforeItStartsFallsOnNextDayAndEqualTimesAreParted() {
        connect("13800000701")
        val page = open<LiftWristSettingsFragment>()
        page.click(R.id.ws_status_custom)
        page.pickTime(R.id.ws_start_row, 22, 0)
        page.pickTime(R.id.ws_end_row, 6, 30)
        assertEquals(app.getString(R.string.text_tomorrow) + " 06:30", page.text(R.id.ws_end_text))

        page.pickTime(R.id.ws_end_row, 22, 0)
        page.click(R.id.ws_save)
        val kept = await { watch.healthSettingInfo.liftWristDetection.takeIf { it.startHour.toInt() == 22 } }
        assertEquals(23, kept.endHour.toInt())
    }

    @Test
    fun sedentaryAndDrinkWaterRemindersLandOnWatchAndAreReadBack() {
        connect("13800000702")
        val sedentary = open<SedentaryReminderFragment>()
        sedentary.click(R.id.ws_status_custom)
        sedentary.pickTime(R.id.ws_start_row, 10, 0)
        sedentary.pickTime(R.id.ws_end_row, 18, 30)
        sedentary.click(R.id.ws_period_row)
        sedentary.pickNumber("set_sedentary_period", 90)
        sedentary.click(R.id.ws_save)
        await { watch.receivedCustomCommands.lastOrNull()?.takeIf { it[1] == 29.toByte() && it.size == 9 } }

        val drink = open<DrinkWaterReminderFragment>()
        drink.click(R.id.ws_status_all_day)
        drink.click(R.id.ws_period_row)
        drink.pickNumber("set_drink_water_period", 120)
        drink.click(R.id.ws_save)
        await { watch.receivedCustomCommands.lastOrNull()?.takeIf { it[1] == 30.toByte() && it.size == 9 } }

        val sedentaryAgain = open<SedentaryReminderFragment>()
        await { sedentaryAgain.text(R.id.ws_start_text).takeIf { it == "10:00" } }
        assertEquals("18:30", sedentaryAgain.text(R.id.ws_end_text))
        assertEquals("90 " + app.getString(R.string.minute_en), sedentaryAgain.text(R.id.ws_period_text))
        val drinkAgain = open<DrinkWaterReminderFragment>()
        await { drinkAgain.text(R.id.ws_period_text).takeIf { it.startsWith("120 ") } }
    }

    @Test
    fun sleepDetectionAndGoalLandAndAreReadBack() {
        connect("13800000703")
        val page = open<SleepSettingFragment>()
        page.click(R.id.ws_status_custom)
        await { watch.healthSettingInfo.sleepDetection.takeIf { it.status.toInt() == 2 } }
        page.pickTime(R.id.ws_start_row, 23, 0)
        page.pickTime(R.id.ws_goal_row, 7, 30)
        assertEquals("07:30", page.text(R.id.ws_goal_text))

        val again = open<SleepSettingFragment>()
        await { again.text(R.id.ws_start_text).takeIf { it == "23:00" } }
    }

    @Test
    fun sleepWindowWithEqualEndIsMovedAnHourAndTooShortGoalIsRefused() {
        connect("13800000704")
        val page = open<SleepSettingFragment>()
        page.click(R.id.ws_status_custom)
        await { watch.healthSettingInfo.sleepDetection.takeIf { it.status.toInt() == 2 } }
        page.pickTime(R.id.ws_start_row, 21, 0)
        await { watch.healthSettingInfo.sleepDetection.takeIf { it.startHour.toInt() == 21 } }
        page.pickTime(R.id.ws_end_row, 21, 0)
        val kept = await { watch.healthSettingInfo.sleepDetection.takeIf { it.endHour.toInt() == 21 } }
        assertEquals(20, kept.startHour.toInt())

        page.pickTime(R.id.ws_goal_row, 0, 3)
        assertEquals(app.getString(R.string.sleep_goal_too_short), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun heartRateWarningAndLimitLandAndAreReadBack() {
        connect("13800000705")
        val page = open<HeartRateWarningFragment>()
        val switchRow = page.requireView().findViewById<View>(R.id.ws_hr_switch_row)
        switchRow.findViewById<SwitchButton>(R.id.ws_row_switch).isChecked = true
        await { watch.healthSettingInfo.exerciseHeartRateReminder.takeIf { it.isEnable } }
        val limitRow = page.requireView().findViewById<View>(R.id.ws_hr_limit_row)
        await { limitRow.takeIf { it.isClickable } }.performClick()
        page.pickNumber("EarlyWarningFragment-dialog", 150)
        await { watch.healthSettingInfo.exerciseHeartRateReminder.takeIf { it.max == 150 } }

        val again = open<HeartRateWarningFragment>()
        val row = again.requireView().findViewById<View>(R.id.ws_hr_limit_row)
        await { row.findViewById<TextView>(R.id.ws_row_value).text.toString().takeIf { it.startsWith("150") } }
    }

    @Test
    fun fallDetectionContactLandsAndIsReadBack() {
        connect("13800000706")
        val page = open<FallDetectionFragment>()
        page.click(R.id.ws_fall_edit)
        page.requireView().findViewById<EditText>(R.id.ws_fall_contact_edit).setText("13912345678")
        page.click(R.id.ws_save)
        await { watch.healthSettingInfo.fallDetection.contact.takeIf { it == "13912345678" } }

        val again = open<FallDetectionFragment>()
        await { again.text(R.id.ws_fall_contact).takeIf { it == "13912345678" } }
    }

    @Test
    fun fallContactEmptyOrInvalidOrWatchGoneIsNotSaved() {
        connect("13800000707")
        val page = open<FallDetectionFragment>()
        page.click(R.id.ws_fall_edit)
        val edit = page.requireView().findViewById<EditText>(R.id.ws_fall_contact_edit)
        edit.setText("")
        page.click(R.id.ws_save)
        assertEquals(app.getString(R.string.fall_contact_empty), ShadowToast.getTextOfLatestToast())
        edit.setText("12345")
        page.click(R.id.ws_save)
        assertEquals(app.getString(R.string.fall_contact_invalid), ShadowToast.getTextOfLatestToast())

        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        edit.setText("13700000000")
        page.click(R.id.ws_save)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(watch.healthSettingInfo.fallDetection.contact == "13700000000")
    }

    @Test
    fun healthRemindersHubShowsWatchRemindersAndOpensDrinkWater() {
        connect("13800000708")
        watch.setCustomAnswer(29, byteArrayOf(29, 2, 9, 0, 18, 0, 0, 60))
        watch.setCustomAnswer(30, byteArrayOf(30, 1, 0, 0, 24, 0, 0, 90))
        // The hub is the start of its navigation graph (nav_health_options).
        ContentActivity.startContentActivity(app, NavHostFragment::class.java.name, NavHostFragment.create(R.navigation.nav_health_options).arguments)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        val hub = await { host.childFragmentManager.fragments.filterIsInstance<HealthOptionsContainerFragment>().firstOrNull()?.view }
        val cards = hub.findViewById<RecyclerView>(R.id.ws_option_list)
        await { cards.adapter!!.takeIf { it.itemCount == 2 } }
        val drink = await { cards.findViewHolderForAdapterPosition(1)?.itemView }
        assertEquals(app.getString(R.string.ws_status_all_day), drink.findViewById<TextView>(R.id.ws_option_value).text.toString())

        drink.performClick()
        val page = await { host.childFragmentManager.fragments.filterIsInstance<DrinkWaterReminderFragment>().firstOrNull()?.takeIf { it.view != null } }
        assertEquals("90 " + app.getString(R.string.minute_en), page.text(R.id.ws_period_text))
    }
}
