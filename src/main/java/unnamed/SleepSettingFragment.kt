/*
 * Shows and edits a device's sleep detection settings and a sleep goal. settingLiveData feeds
 * applySleepDetection, which marks the selected status row, formats the start and end times, and
 * enables the time rows only for status 2. Status taps and the two time pickers change the view
 * model's detection object in place and send it back through updateSleepDetection; the screen
 * redraws when the LiveData emits again. The goal is held in the hour and minute fields. It is
 * loaded by device mac in onCreateView and saved back when picked.
 */
package unnamed

import android.util.Log
import android.view.View
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.SleepDetection
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.SdkCore

class SleepSettingFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: SleepSettingBinding
    /**
     * Sleep goal fields, 8:00 until a stored value for the latest device replaces them in
     * onCreateView. updateGoalText renders them.
     */
    private var hour=8
    private var minute=0
    // Shows the check icon only on the row whose tag matches the current detection status.
    private fun statusIconRes(detection: SleepDetection, status: Byte): Int {
        if (detection.status == status){
        return R.drawable.ic_selected // selected icon
        }
        else{
        return 0 // no icon for non-selected
        }
    }

    private fun updateGoalText() {
        val formatted = CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute)
        binding.goalText.text = formatted
    }

    private fun applySleepDetection(info: HealthSettingInfo?) {
        // Does nothing when the emitted info or its detection is null, so the previous rendering
        // stays on screen.
        val detection = info?.sleepDetection ?: return

        // Update status rows icons
        binding.status0Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIconRes(detection, 0), 0)
        binding.status1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIconRes(detection, 1), 0)
        binding.status2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIconRes(detection, 2), 0)

        // Enable/disable time rows based on status
        val isEnabled = detection.status.toInt() == 2
        // Rows for statuses 0 and 1 stay visible but are dimmed to 0.4 and stop responding to
        // taps.
        val alpha = if (isEnabled) 1.0f else 0.4f
        binding.endTimeRow.alpha = alpha
        binding.endTimeRow.isClickable = isEnabled
        binding.startTimeRow.alpha = alpha
        binding.startTimeRow.isClickable = isEnabled

        // Show time values
        val startHour = detection.startHour.toInt()
        val startMin = detection.startMin.toInt()
        val endHour = detection.endHour.toInt()
        val endMin = detection.endMin.toInt()

        val startTime = CommonUtils.padTwoDigits(startHour) + ":" + CommonUtils.padTwoDigits(startMin)
        var endTime = CommonUtils.padTwoDigits(endHour) + ":" + CommonUtils.padTwoDigits(endMin)

        // End earlier than start: the end time falls on the next day
        if(isTimeBefore(detection.endHour,detection.endMin,detection.startHour,detection.startMin)){
        endTime=getString(R.string.next_day) + " " + endTime
        }

        binding.startTimeText.text = startTime
        binding.endTimeText.text = endTime

        // The goal text comes from the fields, not from info, and is refreshed on every emission.
        updateGoalText()
    }

    override fun onClick(view: View?) {
        // Tags are the Bytes set in onCreateView. Any view without a Byte tag is ignored.
        val status = (view?.tag as? Byte) ?: return
        val detection = sleepViewModel().settingInfo?.sleepDetection ?: return
        // The icons are not redrawn here. applySleepDetection redraws them when settingLiveData
        // emits again.
        detection.status = status
        sleepViewModel().updateSleepDetection(detection)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        // The binding must be set here before onViewCreated starts observing, because
        // applySleepDetection uses it.
        binding = SleepSettingBinding.inflate(inflater, container, false)

        // Title bar
        binding.titleBar.backButton.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        binding.titleBar.titleText.setText(R.string.sleep_setting_title)

        // Status tags
        binding.status0Text.tag = 0.toByte()
        binding.status1Text.tag = 1.toByte()
        binding.status2Text.tag = 2.toByte()
        val defaultRecord = MiviRaDeviceCache.latestRecord

        if (defaultRecord != null) {
            // Falls back to an empty mac when the record has no device.
            val mac = defaultRecord.device?.mac ?: ""

            val getTime = SdkCore.getInstance().appDataViewModel.getSleepTime(mac)

            // Expects hour at index 0 and minute at index 1. A null result or a shorter array
            // keeps the 8:00 default.
            if(getTime!=null && getTime.size>=2){
                hour = getTime[0]
                minute = getTime[1]
            }
        }

        // Status click listeners
        binding.status2Text.setOnClickListener(this)
        binding.status1Text.setOnClickListener(this)
        binding.status0Text.setOnClickListener(this)

        // Start time
        binding.startTimeRow.setOnClickListener {
            // Reads the detection at tap time. The listener below changes this same object once a
            // time is picked.
            val detection = sleepViewModel().settingInfo?.sleepDetection ?: return@setOnClickListener
            val startHour = detection.startHour.toInt()
            val startMin = detection.startMin.toInt()

            TimePickerDialogFragment.newInstance(
                startHour,
                startMin,
                R.string.start_time,
                object : TimePickerDialogFragment.OnTimeSelectedListener {
                    override fun onTimeSelected(hour: Int, minute: Int) {
                        detection.startHour = hour.toByte()
                        detection.startMin = minute.toByte()
                        // If the new range is rejected, put the end one hour after the start
                        if (isInvalidTimeRange(detection.startHour, detection.startMin, detection.endHour, detection.endMin)) {
                            detection.endMin = minute.toByte()
                            // Wraps past midnight. For example, a start of 23:15 gives an end of
                            // 00:15.
                            detection.endHour = (hour + 1).let { if (it > 23) 0 else it }.toByte()
                        }
                        sleepViewModel().updateSleepDetection(detection)
                    }
                }
            ).show(childFragmentManager, TimePickerDialogFragment::class.java.simpleName)
        }

        // End time
        binding.endTimeRow.setOnClickListener {
            val detection = sleepViewModel().settingInfo?.sleepDetection ?: return@setOnClickListener
            val endHour = detection.endHour.toInt()
            val endMin = detection.endMin.toInt()

            TimePickerDialogFragment.newInstance(
                endHour,
                endMin,
                R.string.end_time,
                object : TimePickerDialogFragment.OnTimeSelectedListener {
                    override fun onTimeSelected(hour: Int, minute: Int) {
                        detection.endHour = hour.toByte()
                        detection.endMin = minute.toByte()
                        // If the new range is rejected, put the start one hour before the end
                        if (isInvalidTimeRange(detection.startHour, detection.startMin, detection.endHour, detection.endMin)) {
                            detection.startMin = minute.toByte()
                            // Wraps before midnight. For example, an end of 00:40 gives a start of
                            // 23:40.
                            detection.startHour = (hour - 1).let { if (it < 0) 23 else it }.toByte()
                        }
                        JL_Log.e("SleepSetting","sleepDetection-->"+detection.toString())
                        sleepViewModel().updateSleepDetection(detection)
                    }
                }
            ).show(childFragmentManager, TimePickerDialogFragment::class.java.simpleName)
        }

        // Sleep goal
        binding.goalRow.setOnClickListener {
            // The picker opens at the current goal fields, not at the detection times.
            TimePickerDialogFragment.newInstance(
                hour,
                minute,
                R.string.sleep_goal,
                object : TimePickerDialogFragment.OnTimeSelectedListener {
                    override fun onTimeSelected(hour: Int, minute: Int) {
                        LogFactory.getLogger("Sleep").log(Log.DEBUG, "目标睡眠时间 = $hour" + "时" +"$minute"+ "分")
                        // Goals under five minutes, such as 0:04, get a toast and nothing is saved
                        // or changed. A goal of 0:05 passes.
                        if(hour==0 && minute<5){
                            ToastHelper.showToast(requireContext(),R.string.sleep_goal_too_short)
                            return
                        }
                        // The goal is stored for the device only if a latest record existed when
                        // the view was created. The fields, text and view model are updated either
                        // way.
                        defaultRecord?.let {
                            SdkCore.getInstance().appDataViewModel
                                .setSleepTime(
                                    it.device.mac,
                                    hour,
                                    minute
                                )
                        }
                        // Qualified because the listener's hour and minute parameters shadow the
                        // fragment's fields.
                        this@SleepSettingFragment.hour=hour
                        this@SleepSettingFragment.minute=minute
                        updateGoalText()
                        sleepViewModel().updateGoal(hour, minute)
                    }
                }
            ).show(childFragmentManager, TimePickerDialogFragment::class.java.simpleName)
        }

        return binding.root
    }


    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so emissions stop reaching applySleepDetection once the view
        // is destroyed.
        sleepViewModel().settingLiveData().observe(viewLifecycleOwner) { info ->
            applySleepDetection(info)
        }
    }
}
