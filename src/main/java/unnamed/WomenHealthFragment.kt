package unnamed

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.contrarywind.view.WheelView
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The women's-health page the women's-health card opens: the shown month with the predicted
 * period (pink) and ovulation (blue) days of the saved cycle, the phase of the tapped day (today
 * at first), and the input steps (date, period length, cycle length) in its navigation host.
 */
class WomenHealthFragment : Fragment() {
    private val month = Calendar.getInstance()
    private lateinit var header: CalendarMonthView
    private lateinit var monthHolder: FrameLayout
    private lateinit var phaseText: TextView
    var monthView: RangeMonthView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_women_health, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        monthHolder = view.findViewById(R.id.women_calendar_month)
        phaseText = view.findViewById(R.id.women_phase)
        header = CalendarMonthView(requireContext())
        view.findViewById<FrameLayout>(R.id.women_calendar_header_holder).addView(header)
        header.listener = object : CalendarHeaderView.Listener {
            override fun onPrevMonth() = showMonth(-1)
            override fun onNextMonth() = showMonth(1)
        }
        SdkCore.getInstance().getAppDataViewModel().getWomenHealthLiveData().observe(viewLifecycleOwner) { showMonth(0) }
        showMonth(0)
    }

    private fun showMonth(step: Int) {
        month.add(Calendar.MONTH, step)
        header.setTitle(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)
        header.setNavigationVisible(true, true)
        val view = RangeMonthView(requireContext(), month, Calendar.MONDAY, IndexHolder())
        SdkCore.getInstance().getAppDataViewModel().getWomenHealthLiveData().value?.let {
            // Each cycle starts with the period (its length in days); days 10-19 are the ovulation window.
            view.rangeBaseline = RangeBaseline(DateInfo(it.year, it.month, it.day), it.period, it.duration, 10, 20)
        }
        view.onDateSelectedListener = OnDateSelectedListener { date, _, _ -> showPhase(date.toCalendar()) }
        monthHolder.removeAllViews()
        monthHolder.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        monthView = view
        showPhase(Calendar.getInstance())
    }

    private fun showPhase(day: Calendar) {
        val phase = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java].findPhase(day)
        phaseText.text = phase?.let {
            val text = when (it.first) {
                MenstruationPhase.Menstrual -> R.string.women_phase_menstrual
                MenstruationPhase.Ovulation -> R.string.women_phase_ovulation
                MenstruationPhase.Safety -> R.string.women_phase_safety
            }
            getString(text, it.second)
        } ?: ""
    }
}

/** The date step's picker: a wheel of the days from the earliest to the latest date allowed. */
class DateWheelView(context: Context, attrs: AttributeSet?) : WheelView(context, attrs) {
    private var first: Calendar = Calendar.getInstance()

    /** The days from min to max (ms) are offered; the day of selected is shown. */
    fun setDateRange(min: Long, max: Long, selected: Long) {
        first = dayOf(min)
        val days = ArrayList<String>()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val day = first.clone() as Calendar
        var index = 0
        while (!day.after(dayOf(max))) {
            if (!day.after(dayOf(selected))) index = days.size
            days.add(format.format(day.time))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        setAdapter(object : WheelAdapter<String> {
            override fun getItemsCount() = days.size
            override fun getItem(index: Int) = days[index]
        })
        currentItem = index
    }

    /** The day shown. */
    val selectedDate: Calendar
        get() = (first.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, currentItem) }

    private fun dayOf(ms: Long) = Calendar.getInstance().apply {
        timeInMillis = ms
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}

/** The date step's views (fragment_women_date). */
class FragmentDateBinding(private val rootView: View) : androidx.viewbinding.ViewBinding {
    val datePicker: DateWheelView = rootView.findViewById(R.id.women_date_picker)
    val btnNext: TextView = rootView.findViewById(R.id.women_next)
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentDateBinding(inflater.inflate(R.layout.fragment_women_date, parent, attach))
    }
}

/** The period-length step's views (fragment_women_duration). */
class FragmentDurationBinding(private val rootView: View) : androidx.viewbinding.ViewBinding {
    val wheelView: WheelView = rootView.findViewById(R.id.women_wheel)
    val btnNext: TextView = rootView.findViewById(R.id.women_next)
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentDurationBinding(inflater.inflate(R.layout.fragment_women_duration, parent, attach))
    }
}

/** The cycle-length step's views (fragment_women_period). */
class FragmentPeriodBinding(private val rootView: View) : androidx.viewbinding.ViewBinding {
    val wheelView: WheelView = rootView.findViewById(R.id.women_wheel)
    val btnNext: TextView = rootView.findViewById(R.id.women_next)
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentPeriodBinding(inflater.inflate(R.layout.fragment_women_period, parent, attach))
    }
}
