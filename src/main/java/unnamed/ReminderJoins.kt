package unnamed

import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import com.mivira.sdk.bean.reminder.date.DateReminder
import java.util.UUID

// The date-reminder pages' missing pieces, written from their callers (ReminderDetailFragment,
// ReminderAdapter): the page's view model, the mode selector, labels.

inline fun Logger.d(message: () -> String) = d(message())

fun RecyclerViewUtils.dpToPx(dp: Float): Float = dp * android.content.res.Resources.getSystem().displayMetrics.density

object ThemeResources {
    val pickerTheme = android.R.style.Theme_DeviceDefault_Light_Dialog
}

// The labels of reminder types (ReminderTypeHelper.getTitle), repeat and advance modes.
fun ReminderTypeHelper.getLabelResource(type: ReminderType): Int = getTitle(type)

fun ReminderTypeHelper.repeatModeText(mode: RepeatMode): String = when (mode) {
    RepeatMode.NoRepeat -> "No repeat"
    RepeatMode.RepeatOne -> "Repeat once"
    RepeatMode.RepeatTwo -> "Repeat twice"
    RepeatMode.RepeatThree -> "Repeat three times"
    RepeatMode.RepeatMonthly -> "Every month"
    RepeatMode.RepeatYearly -> "Every year"
}

fun ReminderTypeHelper.advanceModeText(mode: AdvanceMode): String =
    if (mode == AdvanceMode.NoAdvance) "On time"
    else if (mode in listOf(AdvanceMode.FiveMinutes, AdvanceMode.TenMinutes, AdvanceMode.FifteenMinutes, AdvanceMode.ThirtyMinutes)) "${mode.value} min before"
    else "${mode.value} day(s) before"

/**
 * Picks a repeat mode, an advance mode or a reminder type, as the selection asks; the choice goes to
 * the listener's matching callback.
 */
class ModeSelectorDialog : DialogFragment() {
    interface ModeSelectorListener {
        fun onRepeatModeChanged(repeatMode: RepeatMode)
        fun onReminderTypeChanged(reminderType: ReminderType)
        fun onAdvanceModeChanged(advanceMode: AdvanceMode)
    }

    private var select: RemindSelect = RemindSelect.ReminderType
    private var listener: ModeSelectorListener? = null

    fun setModeListener(listener: ModeSelectorListener) {
        this.listener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECT, SELECTS.indexOf(select))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        savedInstanceState?.getInt(KEY_SELECT, -1)?.let { SELECTS.getOrNull(it) }?.let { select = it }
        val options: List<Pair<String, () -> Unit>> = when (select) {
            RemindSelect.RepeatInDate -> listOf(RepeatMode.NoRepeat, RepeatMode.RepeatMonthly, RepeatMode.RepeatYearly)
                .map { m -> ReminderTypeHelper.repeatModeText(m) to { listener?.onRepeatModeChanged(m); Unit } }
            RemindSelect.RepeatInCount -> listOf(RepeatMode.NoRepeat, RepeatMode.RepeatOne, RepeatMode.RepeatTwo, RepeatMode.RepeatThree)
                .map { m -> ReminderTypeHelper.repeatModeText(m) to { listener?.onRepeatModeChanged(m); Unit } }
            RemindSelect.AdvanceInDay -> listOf(AdvanceMode.NoAdvance, AdvanceMode.OneDay, AdvanceMode.TwoDays, AdvanceMode.ThreeDays, AdvanceMode.OneWeek)
                .map { m -> ReminderTypeHelper.advanceModeText(m) to { listener?.onAdvanceModeChanged(m); Unit } }
            RemindSelect.AdvanceInMinute -> listOf(AdvanceMode.NoAdvance, AdvanceMode.FiveMinutes, AdvanceMode.TenMinutes, AdvanceMode.FifteenMinutes, AdvanceMode.ThirtyMinutes)
                .map { m -> ReminderTypeHelper.advanceModeText(m) to { listener?.onAdvanceModeChanged(m); Unit } }
            RemindSelect.ReminderType -> listOf(ReminderType.CommemorationDay, ReminderType.Birthday, ReminderType.Meeting)
                .map { t -> getString(ReminderTypeHelper.getLabelResource(t)) to { listener?.onReminderTypeChanged(t); Unit } }
        }
        return AlertDialog.Builder(requireContext())
            .setItems(options.map { it.first }.toTypedArray()) { _, which -> options[which].second() }
            .create()
    }

    companion object {
        private const val KEY_SELECT = "mode_selector_select"
        private val SELECTS = listOf(
            RemindSelect.RepeatInDate, RemindSelect.RepeatInCount, RemindSelect.AdvanceInDay,
            RemindSelect.AdvanceInMinute, RemindSelect.ReminderType
        )

        @Suppress("UNUSED_PARAMETER")
        fun newInstance(select: RemindSelect, value: Int) = ModeSelectorDialog().also { it.select = select }
    }
}

/**
 * One date reminder of the connected watch (by sn), found by uuid among those the watch reported
 * (WatchData.reminderListData), or a new one; saved, updated and deleted on the watch by the
 * reminder command (ReminderCommandHandler).
 */
class ReminderDetailViewModel(application: Application, private val sn: String, uuid: String) : AndroidViewModel(application) {
    private val loading = MutableLiveData<Boolean>()
    private val reminderData = MutableLiveData<NewWearReminder>()
    private var title = ""

    init {
        val existing = reminders()?.value?.firstOrNull { it.uuid() == uuid }
        if (existing != null) {
            title = existing.title
            reminderData.value = existing
        } else {
            updateReminderType(ReminderType.CommemorationDay)
        }
        // True: a new reminder (save); false: the watch's reminder (update, delete).
        loading.value = existing == null
    }

    private fun reminders() = DeviceRecordManager.findProxyBySn(sn)?.watchData?.reminderListData

    fun loadingState(): LiveData<Boolean> = loading
    fun reminder(): LiveData<NewWearReminder> = reminderData
    fun title() = title

    fun updateTitle(title: String) {
        this.title = title
    }

    fun updateReminderType(type: ReminderType) {
        val reminder = DateReminder(getApplication(), type, UUID.randomUUID().toString())
        title = reminder.title
        reminderData.value = reminder
    }

    fun updateRepeatMode(mode: RepeatMode) {
        val reminder = reminderData.value ?: return
        reminder.configList.filterIsInstance<ReminderConfig.RepeatConfig>().forEach { it.repeatMode = mode }
        reminderData.value = reminder
    }

    fun updateAdvanceMode(mode: AdvanceMode) {
        val reminder = reminderData.value ?: return
        reminder.configList.filterIsInstance<ReminderConfig.AdvanceConfig>().forEach { it.advanceMode = mode }
        reminderData.value = reminder
    }

    /** Sends the new reminder to the watch; a reminder without a title is not saved (false). */
    fun saveReminder(title: String): Boolean {
        val reminder = reminderData.value ?: return false
        if (title.isEmpty()) return false
        reminder.title = title
        CustomCommandSender.sendCommand("添加提醒", ReminderCommandHandler.createAddCommand(reminder))
        return true
    }

    fun updateReminder(reminder: NewWearReminder, title: String) {
        reminder.title = title
        CustomCommandSender.sendCommand("更新提醒", ReminderCommandHandler.createUpdateCommand(reminder))
    }

    /** Deletes it on the watch and from the watch's list the app holds. */
    fun deleteReminder(reminder: NewWearReminder) {
        CustomCommandSender.sendCommand("删除提醒", ReminderCommandHandler.createDeleteCommand(reminder.uuid()))
        val list = reminders() ?: return
        list.value = ArrayList(list.value.orEmpty().filter { it.uuid() != reminder.uuid() })
    }
}

class ReminderDetailViewModelFactory(private val application: Application, private val sn: String, private val uuid: String) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ReminderDetailViewModel(application, sn, uuid) as T
}
