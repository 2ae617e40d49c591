/*
 * Shows a list of reminder settings in a RecyclerView, with one row layout per kind of setting.
 * getItemViewType takes each setting's getType() code, and onCreateViewHolder maps codes 1 to 8 to
 * a layout and holder class. onBindViewHolder then casts the row's setting to the class that fits
 * its holder and fills in the text. Date, time, repeat and advance rows get a callback with the
 * clicked row's position; it looks up the setting in items at click time and passes it to the
 * matching listener, if one was given. Assigning a new items list redraws every row.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.AdvanceConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.DrinkWaterDailyConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.IntervalSelectConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.IntervalToggleConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.ReminderDateConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.ReminderRangeConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.ReminderTimeConfig
import com.mivira.sdk.bean.reminder.ReminderConfig.RepeatConfig
import unnamed.ReminderViewHolder.AdvanceHolder
import unnamed.ReminderViewHolder.DateHolder
import unnamed.ReminderViewHolder.DrinkWaterHolder
import unnamed.ReminderViewHolder.IntervalSelectHolder
import unnamed.ReminderViewHolder.IntervalToggleHolder
import unnamed.ReminderViewHolder.RangeHolder
import unnamed.ReminderViewHolder.RepeatHolder
import unnamed.ReminderViewHolder.TimeHolder
import java.util.ArrayList
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR

@SuppressLint("SetTextI18n")
class ReminderAdapter(
    private val dateListener: DateListener?,
    private val timeListener: TimeListener?,
    private val repeatListener: RepeatListener?,
    private val advanceListener: AdvanceListener?
) : RecyclerView.Adapter<ReminderViewHolder>() {
    /**
     * Only assigning a new list triggers a redraw; changing the current list in place does not
     * notify the view.
     */
    var items: MutableList<ReminderConfig> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(items) {
            field = items
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Codes outside 1 to 8 make onCreateViewHolder throw IllegalArgumentException, so every
        // setting in items must return one of them.
        return items.get(position).getType()
    }

    /**
     * The holder class already follows from the view type. If the safe cast still yields null,
     * nothing is bound and a reused row keeps its earlier text. A holder of any other class throws
     * DispatchException.
     */
    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        if (holder is DateHolder) {
            val config: ReminderDateConfig? = items.get(position) as? ReminderDateConfig
            if (config != null) this.bindDate(holder, config)
        } else if (holder is TimeHolder) {
            val config: ReminderTimeConfig? = items.get(position) as? ReminderTimeConfig
            if (config != null) this.bindTime(holder, config)
        } else if (holder is RangeHolder) {
            val config: ReminderRangeConfig? = items.get(position) as? ReminderRangeConfig
            if (config != null) this.bindRange(holder, config)
        } else if (holder is IntervalToggleHolder) {
            val config: IntervalToggleConfig? = items.get(position) as? IntervalToggleConfig
            if (config != null) this.bindIntervalToggle(holder, config)
        } else if (holder is IntervalSelectHolder) {
            val config: IntervalSelectConfig? = items.get(position) as? IntervalSelectConfig
            if (config != null) this.bindInterval(holder, config)
        } else if (holder is DrinkWaterHolder) {
            val config: DrinkWaterDailyConfig? = items.get(position) as? DrinkWaterDailyConfig
            if (config != null) this.bindDrinkWater(holder, config)
        } else if (holder is RepeatHolder) {
            val config: RepeatConfig? = items.get(position) as? RepeatConfig
            if (config != null) this.bindRepeat(holder, config)
        } else if (holder is AdvanceHolder) {
            val config: AdvanceConfig? = items.get(position) as? AdvanceConfig
            if (config != null) this.bindAdvance(holder, config)
        } else {
            throw DispatchException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val inflater: LayoutInflater? = LayoutInflater.from(parent.getContext())
        val view: View?

        when (viewType) {
            1 -> {
                view = inflater!!.inflate(LayoutIds.REMINDER_DATE, parent, false)
                // The position is resolved against items when the row is clicked, not when it was
                // created, so it must still index the current list or get throws
                // IndexOutOfBoundsException.
                return DateHolder(view, object : ValueCallback<Int?> {
                    override fun accept(item: Int?) {
                        // item is the position of the clicked row
                        if (item != null) {
                            val date: ReminderDateConfig? =
                                items.get(item) as? ReminderDateConfig
                            // The click is dropped when no date listener was passed in or when the
                            // row no longer holds a date setting.
                            if (date != null && dateListener != null) {
                                dateListener.onSelect(date)
                            }
                        }
                    }
                })
            }

            2 -> {
                view = inflater!!.inflate(LayoutIds.REMINDER_TIME, parent, false)
                return TimeHolder(view, object : ValueCallback<Int?> {
                    override fun accept(item: Int?) {
                        if (item != null) {
                            val time: ReminderTimeConfig? =
                                items.get(item) as? ReminderTimeConfig
                            if (time != null && timeListener != null) {
                                timeListener.onSelect(time)
                            }
                        }
                    }
                })
            }

            3 -> {
                view = inflater!!.inflate(LayoutIds.REMINDER_RANGE, parent, false)
                // Range, toggle, interval and drink-water rows receive no callback, so this
                // adapter only displays them.
                return RangeHolder(view)
            }

            4 -> {
                view = inflater!!.inflate(LayoutIds.INTERVAL_TOGGLE, parent, false)
                return IntervalToggleHolder(view)
            }

            5 -> {
                view = inflater!!.inflate(LayoutIds.INTERVAL_SELECT, parent, false)
                return IntervalSelectHolder(view)
            }

            6 -> {
                view = inflater!!.inflate(LayoutIds.DRINK_WATER, parent, false)
                return DrinkWaterHolder(view)
            }

            7 -> {
                view = inflater!!.inflate(LayoutIds.REMINDER_REPEAT, parent, false)
                return RepeatHolder(view, object : ValueCallback<Int?> {
                    override fun accept(item: Int?) {
                        if (item != null) {
                            val config: RepeatConfig? = items.get(item) as? RepeatConfig
                            if (config != null && repeatListener != null) {
                                repeatListener.onSelect(config)
                            }
                        }
                    }
                })
            }

            8 -> {
                view = inflater!!.inflate(LayoutIds.REMINDER_ADVANCE, parent, false)
                return AdvanceHolder(view, object : ValueCallback<Int?> {
                    override fun accept(item: Int?) {
                        if (item != null) {
                            val config: AdvanceConfig? = items.get(item) as? AdvanceConfig
                            if (config != null && advanceListener != null) {
                                advanceListener.onSelect(config)
                            }
                        }
                    }
                })
            }

            else -> throw IllegalArgumentException("未知类型")
        }
    }

    /**
     * Starts from the current moment and replaces only year, month and day; the other fields are
     * not formatted.
     */
    private fun bindDate(holder: DateHolder, config: ReminderDateConfig) {
        val cal: Calendar? = Calendar.getInstance()
        cal!!.set(YEAR, config.getYear())
        // The setting's month counts from 1 and Calendar's from 0, so month 3 becomes index 2,
        // which is March.
        cal.set(MONTH, config.getMonth() - 1)
        cal.set(DAY_OF_MONTH, config.getDay())
        holder.dateText.setText(CommonUtils.getDateFormat("yyyy-MM-dd").format(cal.getTime()))
    }

    private fun bindTime(holder: TimeHolder, config: ReminderTimeConfig) {
        val cal: Calendar? = Calendar.getInstance()
        // Only hour and minute are shown, zero-padded, so hour 7 and minute 5 become "07:05".
        cal!!.set(HOUR_OF_DAY, config.getHour())
        cal.set(MINUTE, config.getMinute())
        holder.timeText.setText(CommonUtils.getDateFormat("HH:mm").format(cal.getTime()))
    }

    private fun bindRange(holder: RangeHolder, config: ReminderRangeConfig) {
        val builder: StringBuilder? = StringBuilder()
        // The raw ints are appended without padding, so 7, 5, 22, 0 shows as "7:5 -- 22:0".
        builder!!.append(config.getStartHour())
            .append(":")
            .append(config.getStartMinute())
            .append(" -- ")
            .append(config.getEndHour())
            .append(":")
            .append(config.getEndMinute())
        holder.rangeText.setText(builder.toString())
    }

    private fun bindIntervalToggle(
        intervalToggleHolder: IntervalToggleHolder,
        config: IntervalToggleConfig
    ) {
        intervalToggleHolder.switchView.setChecked(config.getOnOff())
    }

    private fun bindInterval(holder: IntervalSelectHolder, config: IntervalSelectConfig) {
        // The interval and unit are joined with no space between them, inside fixed Chinese text
        // meaning "remind once every ...".
        holder.textView.setText("每隔 " + config.getInterval() + config.getUnit() + " 提醒一次")
    }

    private fun bindDrinkWater(holder: DrinkWaterHolder, config: DrinkWaterDailyConfig) {
        // Shows the daily amount as a bare number, with no unit added here.
        holder.textView.setText(config.getDrinkMl().toString())
    }

    private fun bindRepeat(holder: RepeatHolder, config: RepeatConfig) {
        // ReminderTypeHelper turns the repeat mode code into display text; bindAdvance does the
        // same for the advance mode.
        holder.textView.setText(
            ReminderTypeHelper.repeatModeText(config.getRepeatMode())
        )
    }

    private fun bindAdvance(holder: AdvanceHolder, config: AdvanceConfig) {
        holder.textView.setText(
            ReminderTypeHelper.advanceModeText(config.getAdvanceMode())
        )
    }

    /**
     * Each listener gets the same setting object that sits in items, found by the clicked
     * position, not a copy.
     */
    interface DateListener {
        fun onSelect(config: ReminderDateConfig)
    }

    interface TimeListener {
        fun onSelect(config: ReminderTimeConfig)
    }

    interface RepeatListener {
        fun onSelect(config: RepeatConfig)
    }

    interface AdvanceListener {
        fun onSelect(config: AdvanceConfig)
    }
}
