package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.contrarywind.view.WheelView
import com.kyleduo.switchbutton.SwitchButton

// View bindings of the watch-settings pages, written by hand: the views each page reads.

private fun inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean): View {
    val root = inflater.inflate(layout, parent, false)
    if (attach) parent?.addView(root)
    return root
}

/** The title bar of the watch-settings pages (ws_title_bar.xml). */
class WatchSettingTitleBar(val root: View) {
    val btnBack: TextView = root.findViewById(R.id.ws_title_back)
    val tvTitle: TextView = root.findViewById(R.id.ws_title_text)
    val backButton get() = btnBack
    val ivBack get() = btnBack
    val backView get() = btnBack
    val titleText get() = tvTitle
    val titleView get() = tvTitle
}

/** fragment_health_setting.xml: a reminder's switch (off / all day / custom time), its times and interval. */
class HealthSettingBinding(private val rootView: View) : ViewBinding {
    val viewTopBar = WatchSettingTitleBar(rootView.findViewById(R.id.ws_top_bar))
    val tvClose: TextView = rootView.findViewById(R.id.ws_status_close)
    val tvAllDay: TextView = rootView.findViewById(R.id.ws_status_all_day)
    val tvCustomTime: TextView = rootView.findViewById(R.id.ws_status_custom)
    val rlStartTime: View = rootView.findViewById(R.id.ws_start_row)
    val tvStartTime: TextView = rootView.findViewById(R.id.ws_start_text)
    val rlEndTime: View = rootView.findViewById(R.id.ws_end_row)
    val tvEndTime: TextView = rootView.findViewById(R.id.ws_end_text)
    val rlPeriod: View = rootView.findViewById(R.id.ws_period_row)
    val tvPeriod: TextView = rootView.findViewById(R.id.ws_period_text)
    val tvSave: TextView = rootView.findViewById(R.id.ws_save)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HealthSettingBinding(inflateLayout(inflater, R.layout.fragment_health_setting, parent, attach))
    }
}

/** dialog_time_picker.xml: hour and minute wheels. */
class TimePickerBinding(private val rootView: View) : ViewBinding {
    val titleText: TextView = rootView.findViewById(R.id.ws_picker_title)
    val wheelViewDateChooseHour: WheelView = rootView.findViewById(R.id.ws_wheel_hour)
    val wheelViewDateChooseMinute: WheelView = rootView.findViewById(R.id.ws_wheel_minute)
    val cancelButton: TextView = rootView.findViewById(R.id.ws_picker_cancel)
    val confirmButton: TextView = rootView.findViewById(R.id.ws_picker_confirm)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            TimePickerBinding(inflateLayout(inflater, R.layout.dialog_time_picker, parent, attach))
    }
}

/** fragment_sleep_setting.xml: sleep detection's status rows, its times, the sleep goal. */
class SleepSettingBinding(private val rootView: View) : ViewBinding {
    val titleBar = WatchSettingTitleBar(rootView.findViewById(R.id.ws_top_bar))
    val status0Text: TextView = rootView.findViewById(R.id.ws_status_close)
    val status1Text: TextView = rootView.findViewById(R.id.ws_status_all_day)
    val status2Text: TextView = rootView.findViewById(R.id.ws_status_custom)
    val startTimeRow: View = rootView.findViewById(R.id.ws_start_row)
    val startTimeText: TextView = rootView.findViewById(R.id.ws_start_text)
    val endTimeRow: View = rootView.findViewById(R.id.ws_end_row)
    val endTimeText: TextView = rootView.findViewById(R.id.ws_end_text)
    val goalRow: View = rootView.findViewById(R.id.ws_goal_row)
    val goalText: TextView = rootView.findViewById(R.id.ws_goal_text)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            SleepSettingBinding(inflateLayout(inflater, R.layout.fragment_sleep_setting, parent, attach))
    }
}

/** fragment_heart_rate_warning.xml: d the title bar, c the switch row, b the limit row, e / f the two space modes. */
class HeartRateWarningBinding(private val rootView: View) : ViewBinding {
    class TopBar(val root: View) {
        val b: TextView = root.findViewById(R.id.ws_title_back)
        val d: TextView = root.findViewById(R.id.ws_title_text)
    }

    /** A setting row: g its title, f its subtitle, e its switch, h its value, b / c its arrows. */
    class Row(val root: View) {
        val g: TextView = root.findViewById(R.id.ws_row_title)
        val f: TextView = root.findViewById(R.id.ws_row_subtitle)
        val e: SwitchButton = root.findViewById(R.id.ws_row_switch)
        val h: TextView = root.findViewById(R.id.ws_row_value)
        val b: View = root.findViewById(R.id.ws_row_arrow)
        val c: View = root.findViewById(R.id.ws_row_icon)
    }

    val d = TopBar(rootView.findViewById(R.id.ws_top_bar))
    val c = Row(rootView.findViewById(R.id.ws_hr_switch_row))
    val b = Row(rootView.findViewById(R.id.ws_hr_limit_row))
    val e: TextView = rootView.findViewById(R.id.ws_hr_mode0)
    val f: TextView = rootView.findViewById(R.id.ws_hr_mode1)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HeartRateWarningBinding(inflateLayout(inflater, R.layout.fragment_heart_rate_warning, parent, attach))
    }
}

/** fragment_fall_detection.xml: the contact shown, and its edit field. */
class FragmentFallDetectionBinding(private val rootView: View) : ViewBinding {
    val titleBar = WatchSettingTitleBar(rootView.findViewById(R.id.ws_top_bar))
    val layoutContact: View = rootView.findViewById(R.id.ws_fall_contact_layout)
    val tvContact: TextView = rootView.findViewById(R.id.ws_fall_contact)
    val btnEdit: View = rootView.findViewById(R.id.ws_fall_edit)
    val layoutEdit: View = rootView.findViewById(R.id.ws_fall_edit_layout)
    val etContact: EditText = rootView.findViewById(R.id.ws_fall_contact_edit)
    val btnSave: TextView = rootView.findViewById(R.id.ws_save)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFallDetectionBinding(inflateLayout(inflater, R.layout.fragment_fall_detection, parent, attach))
    }
}

/** fragment_reminder_detail.xml: a date reminder's type, title, setting rows and buttons. */
class ReminderDetailBinding(private val rootView: View) : ViewBinding {
    val titleBar = WatchSettingTitleBar(rootView.findViewById(R.id.ws_top_bar))
    val typeSelectorRow: View = rootView.findViewById(R.id.ws_reminder_type_row)
    val typeText: TextView = rootView.findViewById(R.id.ws_reminder_type)
    val titleInput: EditText = rootView.findViewById(R.id.ws_reminder_title_input)
    val configList: androidx.recyclerview.widget.RecyclerView = rootView.findViewById(R.id.ws_reminder_configs)
    val saveButton: View = rootView.findViewById(R.id.ws_save)
    val editActions: View = rootView.findViewById(R.id.ws_reminder_edit_actions)
    val updateButton: View = rootView.findViewById(R.id.ws_reminder_update)
    val deleteButton: View = rootView.findViewById(R.id.ws_reminder_delete)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ReminderDetailBinding(inflateLayout(inflater, R.layout.fragment_reminder_detail, parent, attach))
    }
}

/** fragment_health_options.xml: the health reminder cards. */
class HealthOptionsBinding(private val rootView: View) : ViewBinding {
    val titleBar = WatchSettingTitleBar(rootView.findViewById(R.id.ws_top_bar))
    val recyclerView: androidx.recyclerview.widget.RecyclerView = rootView.findViewById(R.id.ws_option_list)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HealthOptionsBinding(inflateLayout(inflater, R.layout.fragment_health_options, parent, attach))
    }
}
