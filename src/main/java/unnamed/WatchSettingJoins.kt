package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.device.health.HealthOptionsViewModel
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.model.device.health.ExerciseHeartRateReminder
import com.jieli.jl_rcsp.model.device.health.FallDetection
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.SleepDetection

// The names the watch-settings pages (sleep, heart-rate warning, fall detection) use for the
// health-settings view model (HealthOptionsViewModel, shared by the activity's pages) and its members.

fun BaseFragment.viewModel(): HealthOptionsViewModel =
    ViewModelProvider(requireActivity())[HealthOptionsViewModel::class.java]

fun BaseFragment.sleepViewModel() = viewModel()
fun BaseFragment.getHealthViewModel() = viewModel()

/** The watch's health settings: the cached ones first, then each the watch reports. */
val HealthOptionsViewModel.infoLiveData: LiveData<HealthSettingInfo> get() = observeHealthSettingInfo()
fun HealthOptionsViewModel.settingLiveData() = observeHealthSettingInfo()
fun HealthOptionsViewModel.getHealthSettingInfoLiveData() = observeHealthSettingInfo()

/** A fresh copy of the connected watch's health settings; null without a watch. */
val HealthOptionsViewModel.info: HealthSettingInfo? get() = getDeviceHealthSettingInfo()
val HealthOptionsViewModel.settingInfo: HealthSettingInfo? get() = getDeviceHealthSettingInfo()

fun HealthOptionsViewModel.loadInfo(mask: Int) = requestHealthSettingInfo(mask)
fun HealthOptionsViewModel.updateReminder(reminder: ExerciseHeartRateReminder) = configHealthSettings(reminder, null)
fun HealthOptionsViewModel.updateSleepDetection(detection: SleepDetection) = configHealthSettings(detection, null)
fun HealthOptionsViewModel.modifyFallDetection(detection: FallDetection, callback: OperatCallback) =
    configHealthSettings(detection, callback)

/** The sleep goal is kept by the app (AppDataViewModel); the pages redraw it with the settings. */
@Suppress("UNUSED_PARAMETER")
fun HealthOptionsViewModel.updateGoal(hour: Int, minute: Int) {
    (observeHealthSettingInfo() as MutableLiveData<HealthSettingInfo>).value = getDeviceHealthSettingInfo()
}

fun AppDataViewModel.getSleepTime(mac: String) = getSleepTargetTime(mac)
fun AppDataViewModel.setSleepTime(mac: String, hour: Int, minute: Int) = saveSleepTargetTime(mac, hour, minute)

/** A time window whose end equals its start is refused (an end before the start falls on the next day). */
fun isInvalidTimeRange(startHour: Byte, startMin: Byte, endHour: Byte, endMin: Byte) =
    TimeCompare.isSameTime(startHour.toInt(), startMin.toInt(), endHour.toInt(), endMin.toInt())

fun isTimeBefore(hour: Byte, minute: Byte, otherHour: Byte, otherMinute: Byte) =
    TimeCompare.isBefore(hour.toInt(), minute.toInt(), otherHour.toInt(), otherMinute.toInt())


fun RecyclerViewUtils.getEditTextString(editText: android.widget.EditText?) = ViewUtil.getEditTextString(editText)

object ContactValidator {
    fun isValidPhone(phone: String?) = ValidatorUtils.isMobile(phone)
}

/** The interval picker: PickerDialogFragment with the current value before the title. */
object PeriodPickerDialogFragment {
    fun newInstance(min: Int, max: Int, value: Int, title: String?, unit: String?, onPicked: (Int) -> Unit) =
        PickerDialogFragment.newInstance(min, max, title, unit, value, onPicked)
}
