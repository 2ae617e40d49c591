/*
 * Holds state for a health screen: a banner list, step data per device serial and day, motion data
 * per day, and the next date reminder for the chosen day. The selected date and the SDK's selected
 * device record both feed requestKey, a (serial, yyyy-MM-dd) pair, and a switchMap on it yields
 * either today's live watch data or a cached LiveData for another day. Data for days other than
 * today is cached in maps of LiveData. The first lookup stores a placeholder and launches a fetch
 * in viewModelScope, which later fills that same LiveData. nextReminder is recomputed whenever the
 * selected date or the reminder list changes.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import unnamed.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.MiviRaDeviceRecordProxy
import com.mivira.sdk.bean.device.WatchData
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.mivira.sdk.bean.server.motion.MotionDataByDay
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.ui.entity.StepEntity
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HealthViewModel : ViewModel() {
    //log日志
    internal val logger: Logger = LogFactory.getLogger("Banner")

    /**
     * Starts as an empty list and is replaced only through postValue in queryBannerList.
     */
    val bannerList = MutableLiveData<List<BannerItem>>(ArrayList())

    /**
     * Cold flow: each collector waits 10 seconds before its first timestamp, then gets one every
     * 10 seconds until its coroutine is cancelled.
     */
    val timeCountFlow: Flow<Long> = flow {
        while (currentCoroutineContext().isActive) {
            delay(10 * 1000L)
            emit(System.currentTimeMillis())
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    //日期选择
    private val requestKey = SingleLiveEvent<Pair<String, String>>()

    /**
     * Defaults to the current moment, so the first requests are for today.
     */
    val selectedDate = MutableLiveData<Calendar>(Calendar.getInstance())

    //记录选择
    private val deviceRecord = SdkCore.getInstance().watchDataViewModel.deviceRecord

    /**
     * Step data for days other than today, keyed by (serial, yyyy-MM-dd); the code here adds
     * entries but never removes them.
     */
    private val stepDataCache = HashMap<Pair<String, String>, MutableLiveData<StepEntity>>()

    /**
     * Each new key moves observers to that key's LiveData and drops the previous one.
     */
    val selectedStepData = Transformations.switchMap(requestKey) { selectStepData(it) }

    //设备大运动数据
    val deviceStepData = Transformations.switchMap(deviceRecord) { this.stepDataFor(it) }

    val nextReminder = SingleLiveEvent<DateReminder>()

    //提醒新的数据
    private val reminders = SdkCore.getInstance().watchDataViewModel.reminders

    /**
     * Calendar equality compares the exact instant and settings, so two Calendars for the same day
     * at different times are separate entries.
     */
    private val motionDataCache = HashMap<Calendar, MutableLiveData<MotionDataByDay>>()

    //大运动
    private val selectedMotionData = Transformations.switchMap(selectedDate) { this.motionDataFor(it) }

    /**
     * Each source handler pairs its changed input with the current value of the other input, so a
     * change to either recomputes the whole key or reminder.
     */
    init {
        requestKey.addSource(selectedDate, this::onDateSelected)
        requestKey.addSource(deviceRecord, this::onRecordSelected)
        nextReminder.addSource(selectedDate, this::onReminderDateSelected)
        nextReminder.addSource(reminders, this::onRemindersChanged)
    }

    /**
     * A null record or device gives an empty serial; if no proxy, watch data or step data is
     * found, the shared empty step LiveData is returned.
     */
    private fun stepDataFor(deviceRecord: MiviRaDeviceRecord?): LiveData<StepEntity> {
        val sn = deviceRecord?.device?.sn ?: ""
        val proxy: MiviRaDeviceRecordProxy? = DeviceRecordManager.findProxyBySn(sn)
        val watchData: WatchData? = proxy?.watchData
        return watchData?.stepData ?: WatchData.getStepEmpty()
    }

    /**
     * Only a cache miss seeds the placeholder from MotionDataByDay.generate and starts a fetch for
     * the SDK's current serial; later calls for an equal Calendar reuse it without refetching.
     */
    private fun motionDataFor(calendar: Calendar): LiveData<MotionDataByDay> {
        var data = motionDataCache[calendar]
        if (data == null) {
            data = MutableLiveData(MotionDataByDay.generate(calendar))
            motionDataCache[calendar] = data

            val sn = SdkCore.getInstance().watchDataViewModel.currentSn ?: ""
            fetchMotionData(sn, calendar)
        }
        return data
    }

    private fun onDateSelected(calendar: Calendar) {
        postStepRequest(calendar, deviceRecord.value)
    }

    private fun onRecordSelected(deviceRecord: MiviRaDeviceRecord?) {
        // With no selected date yet, the current moment is used.
        postStepRequest(selectedDate.value ?: Calendar.getInstance(), deviceRecord)
    }

    private fun onReminderDateSelected(calendar: Calendar) {
        // A missing reminder list is treated as empty, which makes nextReminder null.
        updateNextReminder(calendar, reminders.value ?: ArrayList())
    }

    private fun onRemindersChanged(reminderList: List<NewWearReminder>) {
        updateNextReminder(selectedDate.value ?: Calendar.getInstance(), reminderList)
    }


    /**
     * Posts the database banners first, then loads the server list; only if the two differ is the
     * table rewritten and the server list posted. Any exception goes to BannerExceptionHandler.
     */
    fun queryBannerList() {
        viewModelScope.launch(BannerExceptionHandler(this)) {
            val bannerDataSource = DatabaseHolder.database.bannerDataSource
            val banners = withContext(CoroutineDispatchers.defaultDispatcher) {
                bannerDataSource.getAll()
            }
            logger.log(Log.DEBUG, "dbBanners = $banners")
            bannerList.postValue(banners)

            val response = ApiClient.watchDataApi.getBannerList()
            // On a non-200 response, the database list already posted stays as the result.
            if (response.code != 200) {
                return@launch
            }
            // A missing body counts as an empty list and is compared like any other.
            val serverBanners = response.t ?: ArrayList()
            logger.log(Log.DEBUG, "serverBanners = $serverBanners")

            val result = withContext(CoroutineDispatchers.defaultDispatcher) {
                val isSameContent = ListUtils.isSameContent(
                    banners,
                    serverBanners,
                    Comparator<BannerItem> { o1, o2 -> o1.sort.compareTo(o2.sort) })
                logger.log(Log.DEBUG, "banner数据是否一致 ? $isSameContent")

                if (!isSameContent) {
                    // The table is cleared before the insert so it holds exactly the server list
                    // afterwards.
                    bannerDataSource.clear()
                    val insertAll = bannerDataSource.insertAll(serverBanners)
                    logger.log(Log.DEBUG, "更新banners : $insertAll")
                    return@withContext true
                }
                return@withContext false
            }

            // An unchanged list is not posted again, so observers see no second update.
            if (result) {
                bannerList.postValue(serverBanners)
            }
        }
    }

    fun postStepRequest(calendar: Calendar, deviceRecord: MiviRaDeviceRecord?) {
        val date = formatDate(calendar)
        val sn = deviceRecord?.device?.sn ?: ""
        // setValue rather than postValue, so this must run on the main thread; a null record gives
        // an empty serial.
        requestKey.value = Pair(sn, date)
    }

    fun formatDate(calendar: Calendar): String {
        return DateFormatUtil.getDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    /**
     * Compares strings in the same yyyy-MM-dd format; null never matches.
     */
    fun isToday(date: String?): Boolean {
        val today = DateFormatUtil.getDateFormat("yyyy-MM-dd").format(Date())
        return date == today
    }

    fun isCalendarToday(calendar: Calendar): Boolean {
        return isToday(formatDate(calendar))
    }

    /**
     * Today's data comes live from the device proxy and is not cached. Other days return the
     * cached LiveData or create one with an empty StepEntity and fetch it.
     */
    private fun selectStepData(key: Pair<String, String>): LiveData<StepEntity> {
        val sn = key.first
        val today = isToday(key.second)
        val logger = LogFactory.getLogger("Debug0517")
        logger.log(Log.DEBUG, "dailyRecordMotion选中 : $key")

        // 当天数据
        if (today) {
            val proxy: MiviRaDeviceRecordProxy? = DeviceRecordManager.findProxyBySn(sn)

            return proxy?.watchData?.stepData ?: WatchData.getStepEmpty()
        }

        // 其他日期的数据
        val cache = stepDataCache[key]
        if (cache != null) {
            logger.log(Log.DEBUG, "有缓存直接用 : ${cache.value}")
            return cache
        }

        val data = MutableLiveData<StepEntity>()
        stepDataCache[key] = data
        // The placeholder holds an empty StepEntity, which observers see until the fetch answers.
        // If the fetch fails, it keeps that value.
        data.value = StepEntity()
        fetchStepData(key)
        return data
    }

    /**
     * Runs on viewModelScope's main dispatcher, so writing the cache map and setting value here
     * stays on the main thread.
     */
    fun fetchStepData(key: Pair<String, String>) {
        viewModelScope.launch(StepExceptionHandler(key)) {
            val response = ApiClient.healthApi.getMotionDataByDay(key.first, key.second)
            LogFactory.getLogger("Debug0517").log(Log.ERROR, "查询日期数据结果 : $response}")

            // A null response, non-200 code or missing body leaves the cached placeholder
            // unchanged.
            if (response == null || response.code != 200 || response.t == null) {
                return@launch
            }

            val data = response.t
            val stepData = StepEntity()
            data?.let {
                stepData.steps = it.step
                stepData.distance = it.distance
                stepData.heatQuantity = (it.calories.toInt())

                // getOrPut recreates the entry if none exists, so the result is kept even without
                // a prior selectStepData call.
                val data = stepDataCache.getOrPut(key) { MutableLiveData() }
                LogFactory.getLogger("Debug0517").log(Log.ERROR, "$key 更新数据 : ${stepData}}")
                data.value = stepData
            }
        }
    }

    fun fetchMotionData(sn: String, calendar: Calendar) {
        // The day string is fixed before launch, so later changes to the Calendar do not alter the
        // request.
        val formatDate = DateFormatUtil.getDateFormat("yyyy-MM-dd").format(calendar.time)
        viewModelScope.launch(MotionExceptionHandler()) {
            val response = ApiClient.healthApi.getMotionDataByDay(sn, formatDate)
            LogFactory.getLogger("Motion").log(Log.ERROR, "查询日期数据结果 : $response}")

            var motionDataByDay: MotionDataByDay? = null
            if (response != null && response.code == 200) {
                motionDataByDay = response.t
            }

            // A successful result gets its display day set as MM/dd; any failure or empty body
            // falls back to the generated default for that day.
            if (motionDataByDay != null) {
                val day = DateFormatUtil.getDateFormat("MM/dd").format(calendar.time)
                motionDataByDay.dataDay = day
            } else {
                motionDataByDay = MotionDataByDay.generate(calendar)
            }
            LogFactory.getLogger("Motion").log(Log.ERROR, "数据 = $motionDataByDay")
            // Only updates a LiveData already created by motionDataFor for an equal Calendar;
            // otherwise the result is dropped.
            motionDataCache[calendar]?.value = motionDataByDay
        }
    }

    /**
     * For today, picks the first reminder at or after now, else the day's last one; for other
     * days, the earliest; with no reminders it posts null. Example: reminders at 08:00 and 12:00
     * give 12:00 at 10:00 and also at 13:00.
     */
    fun updateNextReminder(calendar: Calendar, reminders: List<NewWearReminder>) {
        val today = isCalendarToday(calendar)
        val listOfDay = getDayReminders(reminders, calendar)

        var reminder: DateReminder? = null

        if (listOfDay.isNotEmpty()) {
            if (today) {
                //当前时间
                val comparableCalendar = DateReminder.comparableCalendar(Calendar.getInstance())
                reminder = listOfDay.firstOrNull {
                    it.comparableTime() >= comparableCalendar
                }
                if (reminder == null) {
                    reminder = listOfDay.lastOrNull()
                }
            } else {
                reminder = listOfDay[0]
            }
        }
        nextReminder.value = reminder
    }

    public override fun onCleared() {
        super.onCleared()
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Keeps only DateReminder entries whose configured year, month and day match the calendar,
     * sorted by comparableTime ascending.
     */
    fun getDayReminders(
        reminders: List<NewWearReminder>,
        calendar: Calendar
    ): List<DateReminder> {
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added before comparing with the reminder's
        // month.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val filterd = ArrayList<DateReminder>()
        for (reminder in reminders) {
            if (reminder is DateReminder) {
                val d = reminder
                val dateConfig = d.dateConfig
                if (dateConfig.year == year && dateConfig.month == month
                    && dateConfig.day == day
                ) {
                    filterd.add(d)
                }
            }
        }

        if (filterd.size > 1) {
            filterd.sortWith(ReminderComparator())
        }
        return filterd
    }
}
