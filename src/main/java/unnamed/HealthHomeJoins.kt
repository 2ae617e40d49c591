package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.mivira.sdk.bean.device.WatchData
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity

// The health home's names for things the tree holds under other names (healthtab).

/** "Tag".loge: the logger of that tag. */
val String.loge: Logger get() = Logger.tag(this)
fun Logger.logi(message: String) = log(Log.INFO, message)

/** A LiveData the health home feeds from several sources (addSource). */
typealias SingleLiveEvent<T> = MediatorLiveData<T>

/** A callback handed one value, possibly null. */
fun interface ValueCallback<in T> {
    fun accept(value: T?)
}
typealias OnValueCallback<T> = ValueCallback<T>

/** Transformations.switchMap as the Kotlin callers write it; as AndroidX's (a Java function), a null value passes on. */
object Transformations {
    fun <X, Y> switchMap(source: LiveData<X>, transform: androidx.arch.core.util.Function<X, LiveData<Y>>): LiveData<Y> =
        source.switchMap { transform.apply(it) }
}

typealias HealthCard = HealthCard707
typealias CardAdapter = HealthCardAdapter

// The watch-data view model's live values under the home's names.
val WatchDataViewModel.deviceRecord get() = deviceRecordLiveData
val WatchDataViewModel.reminders get() = reminderListLiveDataProperty
val WatchDataViewModel.heartRateLiveData get() = heartRateLiveDataProperty
val WatchDataViewModel.bloodOxygenLiveData get() = bloodOxygenLiveDataProperty
val WatchDataViewModel.sleepLiveData get() = sleepLiveDataProperty
val WatchDataViewModel.bloodSugarLiveData get() = bloodSugarLiveDataProperty
val WatchDataViewModel.bloodPressureLiveData get() = bloodPressureLiveDataProperty
/** The day picker marks only dated reminders. */
val WatchDataViewModel.reminderListLiveData: LiveData<ArrayList<DateReminder>>
    get() = reminderListLiveDataProperty.map { ArrayList(it.filterIsInstance<DateReminder>()) }

val AppDataViewModel.womenHealthLiveData get() = getWomenHealthLiveData()
val AppDataViewModel.weightLiveData get() = getWeightLiveData()

fun WatchData.Companion.getStepEmpty() = stepEmpty

/** Same elements in the same order once both are sorted by comparator. */
fun <T> ListUtils.isSameContent(a: List<T>?, b: List<T>?, comparator: Comparator<T>): Boolean =
    (a ?: emptyList()).sortedWith(comparator) == (b ?: emptyList()).sortedWith(comparator)

// Each reading belongs to the card of its type.
val HeartRateEntity.itemType get() = HealthCard.HEART_RATE.type
val BloodOxygenEntity.itemType get() = HealthCard.BLOOD_OXYGEN.type
val SleepEntity.itemType get() = HealthCard.SLEEP.type
val BloodSugarEntity.itemType get() = HealthCard.BLOOD_SUGAR.type
val BloodPressureEntity.itemType get() = HealthCard.BLOOD_PRESSURE.type
val WeightEntity.itemType get() = HealthCard.WEIGHT.type
val SleepEntity.hour get() = totalSleepMinutes / 60
val SleepEntity.minute get() = totalSleepMinutes % 60

/** The women's-health card's item: its period text, and its card type. */
class WomenHealthItem {
    var title = ""
        private set
    val itemType get() = HealthCard.WOMEN_HEALTH.type
    fun setTitle(text: String) { title = text }
}

// The card adapter's setters under the names the home uses.
fun HealthCardAdapter.updateHeartRate(e: HeartRateEntity) { heartRate = e }
fun HealthCardAdapter.updateBloodOxygen(e: BloodOxygenEntity) { bloodOxygen = e }
fun HealthCardAdapter.updateSleep(e: SleepEntity) { sleep = e }
fun HealthCardAdapter.updateBloodSugar(e: BloodSugarEntity) { bloodSugar = e }
fun HealthCardAdapter.updateBloodPressure(e: BloodPressureEntity) { bloodPressure = e }
fun HealthCardAdapter.updateWeight(e: WeightEntity) { weight = e }
fun HealthCardAdapter.updateWomenHealth(e: WomenHealthData) { womenHealth = e }
fun HealthCardAdapter.updateCards(list: List<HealthCard>) = replaceItems(list)


/** Pull-to-refresh: a ready watch is read again; otherwise the refresh ends at once. */
object WatchSystemReporter {
    fun report(watchSystemOk: Boolean) {
        if (watchSystemOk) DeviceFragmentHelper.requestReadTask() else CommandDispatcher.refreshingState.value = false
    }
}

/** A banner's link opens in the app's web page. */
object BannerActionHelper {
    fun handleAction(context: android.content.Context, title: String?, url: String) = WebViewActivity.start(context, title, url)
}

/** The title string of each reminder type, for reminders with no subtitle. */
object ReminderTypeHelper {
    fun getTitle(type: com.mivira.sdk.bean.reminder.ReminderType): Int = when (type) {
        com.mivira.sdk.bean.reminder.ReminderType.CommemorationDay -> R.string.reminder_commemoration_day
        com.mivira.sdk.bean.reminder.ReminderType.Birthday -> R.string.reminder_birthday
        com.mivira.sdk.bean.reminder.ReminderType.Meeting -> R.string.reminder_meeting
        com.mivira.sdk.bean.reminder.ReminderType.None -> TabTitleIds.S
    }
}

val HealthCard707.layoutRes get() = layout
val HealthCard707.Companion.none get() = HealthCard707.NONE
val DateReminder.dateConfig get() = getDateConfig()
