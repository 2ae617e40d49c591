/*
 * Base screen for editing one time-window reminder setting: a status among Close, AllDay and
 * CustomTime, a start and end time, and an optional period. The editable state lives in
 * settingValue; status clicks, time pickers and subclass handlers change it and then call
 * refreshSettings, which re-renders everything through updateViews. Subclasses supply the title,
 * decide whether the period row shows, and implement the start, end, period and save hooks, which
 * do nothing here. The view model is shared at activity scope, and binding is usable only after
 * onCreateView.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.BaseDialogFragment
import unnamed.BaseFragment
import unnamed.BaseSettingCommand.SettingStatus
import unnamed.CommonUtils
import unnamed.DrawableIds
import unnamed.HealthSettingBinding
import unnamed.ResourceIds
import unnamed.TimeCompare
import unnamed.TimePickerDialogFragment
import unnamed.ToastHelper

abstract class HealthSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Single mutable copy of the setting being edited; subclasses fill it from device data and
     * read it back when saving.
     */
    val settingValue = HealthSettingValue.create()
    lateinit var binding: HealthSettingBinding
    lateinit var viewModel: HealthOptionsViewModel

    /**
     * The dispatch helpers ignore the clicked view and forward to the overridable hooks below.
     */
    fun dispatchSave(ignored: View) {
        onSave()
    }

    fun dispatchStartTime(ignored: View) {
        onStartTimeClick()
    }

    fun dispatchEndTime(ignored: View) {
        onEndTimeClick()
    }

    fun dispatchPeriod(ignored: View) {
        onPeriodClick()
    }

    fun dispatchBack(ignored: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    fun showTimePicker(
        hour: Int,
        minute: Int,
        titleRes: Int,
        onTimeSelectedListener: TimePickerDialogFragment.OnTimeSelectedListener
    ) {
        val fragment = TimePickerDialogFragment.newInstance(
            hour, minute, titleRes, onTimeSelectedListener
        )
        // The dialog is tagged with BaseDialogFragment's simple name, not the picker's own class
        // name.
        val name = BaseDialogFragment::class.java.simpleName
        fragment.show(childFragmentManager, name)
    }

    /**
     * Returns the check drawable only when the row's status equals the current one, otherwise 0,
     * meaning no drawable; two nulls also count as equal.
     */
    fun getStatusIconRes(currentStatus: SettingStatus?, iconStatus: SettingStatus?): Int {
        return if (currentStatus == iconStatus) {
            DrawableIds.ic_select
        } else 0
    }

    abstract fun getTitleRes(): Int

    fun refreshSettings() {
        updateViews(
            settingValue.status,
            settingValue.startHour,
            settingValue.startMin,
            settingValue.endHour,
            settingValue.endMin,
            settingValue.period
        )
    }

    @SuppressLint("SetTextI18n")
    fun updateViews(
        status: SettingStatus?,
        startHour: Int,
        startMin: Int,
        endHour: Int,
        endMin: Int,
        period: Int
    ) {
        // At most one of the three rows shows the check icon, the one whose status matches.
        val closeIconRes = getStatusIconRes(status, SettingStatus.Close)
        binding.tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, closeIconRes, 0)
        val allDayIconRes = getStatusIconRes(status, SettingStatus.AllDay)
        binding.tvAllDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, allDayIconRes, 0)
        val customTimeIconRes = getStatusIconRes(status, SettingStatus.CustomTime)
        binding.tvCustomTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, customTimeIconRes, 0)

        // Start and end rows are active only for CustomTime, while the period row is also active
        // for AllDay; so for AllDay the time rows drop to 0.4 alpha and stop taking clicks but the
        // period stays fully usable.
        val enableTimeSetting = (status == SettingStatus.CustomTime)
        val alpha = if (enableTimeSetting) 1.0f else 0.4f
        binding.rlStartTime.let {
            it.alpha = alpha
            it.isClickable = enableTimeSetting
        }
        binding.rlEndTime.let {
            it.alpha = alpha
            it.isClickable = enableTimeSetting
        }
        binding.rlPeriod.let {
            val enablePeriod = status == SettingStatus.CustomTime ||
                    status == SettingStatus.AllDay
            val alpha2 = if (enablePeriod) 1.0f else 0.4f
            it.alpha = alpha2
            it.isClickable = enablePeriod
        }
        val startTime = CommonUtils.padTwoDigits(startHour) + ":" + CommonUtils.padTwoDigits(startMin)
        val endTime = CommonUtils.padTwoDigits(endHour) + ":" + CommonUtils.padTwoDigits(endMin)
        binding.tvStartTime.text = startTime

        // An end time before the start time falls on the next day
        val endTimeStr = if (TimeCompare.isBefore(endHour, endMin, startHour, startMin))
            "${getString(ResourceIds.text_tomorrow)} $endTime"
        else endTime
        // For example, start 22:00 with end 07:00 shows the tomorrow text before 07:00, while end
        // 23:00 shows plain 23:00.
        binding.tvEndTime.text = endTimeStr

        // When a subclass turns the period off the row is removed with GONE rather than dimmed;
        // otherwise the period is shown in minutes.
        if (isPeriodVisible()) {
            binding.rlPeriod.visibility = View.VISIBLE
            binding.tvPeriod.text = "${period} ${getString(ResourceIds.minute_en)}"
        } else {
            binding.rlPeriod.visibility = View.GONE
        }
    }

    open fun isPeriodVisible(): Boolean {
        return true
    }

    fun checkEndTime() = adjustEndTime()

    /**
     * Prevents a window where start equals end. For example 08:30–08:30 becomes 08:30–09:30, while
     * 23:15–23:15 moves the start back to 22:15 so no hour goes past 23.
     */
    fun adjustEndTime() {
        if (TimeCompare.isSameTime(
                settingValue.startHour,
                settingValue.startMin,
                settingValue.endHour,
                settingValue.endMin
            )
        ) {
            if (settingValue.startHour == 23) {
                settingValue.startHour = 22
            } else {
                settingValue.endHour += 1
            }
        }
    }

    override fun onClick(view: View?) {
        // Only the three status rows carry a SettingStatus tag, so clicks on any other view are
        // ignored here.
        val status = view?.tag as? SettingStatus ?: return
        HealthOptionsViewModel.tag.log(Log.DEBUG, "${getString(getTitleRes())} click : $status")
        settingValue.status = status
        refreshSettings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; binding must be set here before
        // onViewCreated and updateViews touch it.
        binding = HealthSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every settings fragment in it shares one view model and its
        // registered listeners.
        viewModel = ViewModelProvider(requireActivity()).get(HealthOptionsViewModel::class.java)

        binding.viewTopBar.let {
            it.btnBack.setOnClickListener { view ->
                dispatchBack(view)
            }
            it.tvTitle.setText(getTitleRes())
        }
        // These tags are what onClick reads to learn which status was chosen.
        binding.tvClose.tag = SettingStatus.Close
        binding.tvAllDay.tag = SettingStatus.AllDay
        binding.tvCustomTime.tag = SettingStatus.CustomTime
        binding.tvClose.setOnClickListener(this)
        binding.tvAllDay.setOnClickListener(this)
        binding.tvCustomTime.setOnClickListener(this)
        binding.tvSave.setText(ResourceIds.text_save)
        binding.tvSave.setOnClickListener { view -> dispatchSave(view) }
        binding.rlStartTime.setOnClickListener { view -> dispatchStartTime(view) }
        binding.rlEndTime.setOnClickListener { view -> dispatchEndTime(view) }
        binding.rlPeriod.setOnClickListener { view -> dispatchPeriod(view) }
        // Applied here so the row is right before any data arrives; updateViews applies it again
        // on each refresh.
        binding.rlPeriod.visibility =
            if (isPeriodVisible()) View.VISIBLE else View.GONE
        refreshSettings()
    }

    /**
     * Picker results change only the local settingValue; nothing reaches the device until a
     * subclass's onSave.
     */
    fun onStartTimeSelected(hour: Int, minute: Int) {
        settingValue.startHour = hour
        settingValue.startMin = minute
        HealthOptionsViewModel.tag.log(Log.DEBUG, "${getString(getTitleRes())} 选中开始时间 : $hour:$minute")
        refreshSettings()
    }

    fun onEndTimeSelected(hour: Int, minute: Int) {
        settingValue.endHour = hour
        settingValue.endMin = minute
        HealthOptionsViewModel.tag.log(Log.DEBUG, "${getString(getTitleRes())} 选中结束时间 : $hour:$minute")
        refreshSettings()
    }

    open fun onStartTimeClick() {}

    open fun onEndTimeClick() {}

    open fun onPeriodClick() {}

    open fun onSave() {}

    fun showSaveResult() {
        // Returns if detached; the toast also needs isFragmentValid, so a late result on a gone
        // screen shows nothing.
        if (context == null) return
        if (isFragmentValid()) {
            ToastHelper.showToast(requireContext(), ResourceIds.text_save_over)
        }
    }
}
