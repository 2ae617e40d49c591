/*
 * Exposes per-device health readings (steps, battery, heart rate, blood oxygen, sleep, blood
 * pressure, blood sugar, sport totals, reminders) to the UI and routes realtime updates into them.
 * Selecting a record through selectRealTimeDevice sets deviceRecordData. Each switchMap-backed
 * property then resolves that record's mac to a device proxy and exposes the matching LiveData
 * from its WatchData, or a shared empty LiveData from WatchData when none is found. The update
 * methods look the proxy up by mac and post into those same LiveData, so observers see the values
 * while that device is selected. Blood sugar also reads and writes a local database, and sport
 * totals are fetched from a server in viewModelScope.
 */
package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.WatchData
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import com.mivira.sdk.bean.ui.entity.Battery
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.ui.entity.StepEntity
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Date

/**
 * Holds the selected device record; every health LiveData except the reminder list follows it
 * through switchMap. The reminder list follows MiviRaDeviceCache's recordLiveData instead.
 */
class WatchDataViewModel(application: Application) : BaseViewModel2(application) {
    /**
     * The selected record. setValue on it must run on the main thread, and each switchMap property
     * below recomputes its source from it while observed.
     */
    private val deviceRecordData = MutableLiveData<MiviRaDeviceRecord>()
    val deviceRecordLiveData: LiveData<MiviRaDeviceRecord>
        get() = deviceRecordData
    /**
     * The latest realtime step totals. updateStepRealtime writes them and only updateHealthRecord
     * reads them, pushing them to the notification bar.
     */
    private var totalSteps = 0
    private var totalCalories = 0.0
    private var totalDistance = 0


    /**
     * 最近一次收到的实时步数
     */
    private val stepEntityData = MutableLiveData(StepEntity())

    /**
     * 步数
     */
    val stepLiveDataProperty: LiveData<StepEntity> = deviceRecordData.switchMap(::stepSource)

    /**
     * 电量
     */
    val batteryLiveDataProperty: LiveData<Battery> = deviceRecordData.switchMap(::batterySource)

    /**
     * 心率
     */
    val heartRateLiveDataProperty: LiveData<HeartRateEntity> = deviceRecordData.switchMap(::heartRateSource)

    /**
     * 血氧
     */
    val bloodOxygenLiveDataProperty: LiveData<BloodOxygenEntity> = deviceRecordData.switchMap(::bloodOxygenSource)

    /**
     * 睡眠
     */
    val sleepLiveDataProperty: LiveData<SleepEntity> = deviceRecordData.switchMap(::sleepSource)


    /**
     * 血压
     */
    val bloodPressureLiveDataProperty: LiveData<BloodPressureEntity> = deviceRecordData.switchMap(::bloodPressureSource)

    /**
     * 血糖
     */
    val bloodSugarLiveDataProperty: LiveData<BloodSugarEntity> = deviceRecordData.switchMap(::bloodSugarSource)

    /**
     * 运动信息总量
     */
    val sportTotalLiveDataProperty: LiveData<ArrayList<SportDataTotal>> = deviceRecordData.switchMap(::sportTotalSource)

    /**
     * 提醒列表
     */
    val reminderListLiveDataProperty: LiveData<ArrayList<NewWearReminder>> = MiviRaDeviceCache.instance.recordLiveData.switchMap(::reminderListSource)

    /**
     * Reads the selected record directly, so it stays null until selectRealTimeDevice has run with
     * a non-null record.
     */
    val currentDeviceRecord: MiviRaDeviceRecord?
        get() {
            return deviceRecordData.value
        }

    /**
     * Null when no record is selected or its device has no sn.
     */
    val currentSn: String?
        get() {
            return currentDeviceRecord?.device?.sn
        }

    /**
     * The source functions here use no instance state. bloodSugarSource sits outside the companion
     * because it calls the instance method loadBloodSugar.
     */
    companion object {
        val testTag = Logger2.tag("HealthTest")
        val healthTag = Logger2.tag("HealthData")

        /**
         * 取选中设备对应的健康数据 LiveData，找不到设备或数据时返回空数据
         */
        private inline fun <T> getRecordPerHealLiveData(
            record: MiviRaDeviceRecord?,
            name: String,
            empty: LiveData<T>,
            getter: (WatchData) -> LiveData<T>?
        ): LiveData<T> {
            // A null record passes a null mac to getRecordProxy. If no proxy is found, or the
            // getter yields null, the shared empty LiveData is returned, so all observers of an
            // unmatched device share that one object.
            val mac = record?.device?.mac
            val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
            if (deviceRecord != null) {
                testTag.log(Log.DEBUG, "${name}LiveData选中 $mac")
                val liveData = getter(deviceRecord.watchData)
                if (liveData != null) {
                    return liveData
                }
            }
            return empty
        }

        /**
         * For example, a record whose mac has a proxy gets that proxy's watchData.stepData, while
         * a null record or unknown mac gets WatchData.stepEmpty.
         */
        fun stepSource(record: MiviRaDeviceRecord?): LiveData<StepEntity> {
            return getRecordPerHealLiveData(record, "步数", WatchData.stepEmpty) { watchData -> watchData.stepData }
        }

        fun batterySource(record: MiviRaDeviceRecord?): LiveData<Battery> {
            return getRecordPerHealLiveData(record, "电量", WatchData.batteryEmpty) { watchData -> watchData.batteryData }
        }

        fun heartRateSource(record: MiviRaDeviceRecord?): LiveData<HeartRateEntity> {
            return getRecordPerHealLiveData(record, "心率", WatchData.heartRateEmpty) { watchData -> watchData.heartRateData }
        }

        fun bloodOxygenSource(record: MiviRaDeviceRecord?): LiveData<BloodOxygenEntity> {
            return getRecordPerHealLiveData(record, "血氧", WatchData.bloodOxygenEmpty) { watchData -> watchData.bloodOxygenData }
        }

        fun sleepSource(record: MiviRaDeviceRecord?): LiveData<SleepEntity> {
            return getRecordPerHealLiveData(record, "睡眠", WatchData.sleepEmpty) { watchData -> watchData.sleepData }
        }

        fun bloodPressureSource(record: MiviRaDeviceRecord?): LiveData<BloodPressureEntity> {
            return getRecordPerHealLiveData(record, "血压", WatchData.bloodPressureEmpty) { watchData -> watchData.bloodPressureData }
        }


        /**
         * This fallback is also what querySportTotal fills when its sn has no proxy, so an
         * unmatched selection can still show fetched totals.
         */
        fun sportTotalSource(record: MiviRaDeviceRecord?): LiveData<ArrayList<SportDataTotal>> {
            return getRecordPerHealLiveData(record, "运动总量", WatchData.sportTotalEmpty) { watchData -> watchData.sportTotalData }
        }

        /**
         * Repeats the helper's lookup inline with its own log text. A null reminderListData falls
         * back to the shared empty list.
         */
        fun reminderListSource(record: MiviRaDeviceRecord?): LiveData<ArrayList<NewWearReminder>> {
            val mac = record?.device?.mac
            val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
            return if (deviceRecord != null) {
                testTag.log(Log.DEBUG, "提醒列表LiveData选中 $mac")
                val reminderListData = deviceRecord.watchData.reminderListData
                reminderListData ?: WatchData.reminderListEmpty
            } else {
                WatchData.reminderListEmpty
            }
        }

    }

    /**
     * Runs on each record change while observed. It reads the database synchronously through
     * loadBloodSugar and may set the device's shared bloodSugarData before returning it.
     */
    fun bloodSugarSource(record: MiviRaDeviceRecord?): LiveData<BloodSugarEntity> {
        val mac = record?.device?.mac
        val sn = record?.device?.sn ?: ""
        val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
        if (deviceRecord != null) {
            testTag.log(Log.DEBUG, "血糖LiveData选中 $mac")
            val bloodSugarLiveData = deviceRecord.watchData.bloodSugarData
            // 实时数据还没有血糖值时，先显示本地数据库里最新的一条
            if ((bloodSugarLiveData.value?.bloodSugarValue ?: 0) == 0) {
                // Both a null entity and a bloodSugarValue of 0 take this path.
                val bloodSugarData = loadBloodSugar(sn)
                // EMPTY means not logged in or no stored row, so only a real row overwrites the
                // LiveData. Because this uses setValue, it must run on the main thread.
                if (bloodSugarData != BloodSugarData.EMPTY) {
                    val entity = BloodSugarEntity()
                    entity.bloodSugarValue = bloodSugarData.value
                    entity.time = bloodSugarData.startTime
                    entity.status = bloodSugarData.valueState
                    entity.timeProperty = bloodSugarData.timeProperty
                    bloodSugarLiveData.value = entity
                }
            }
            return bloodSugarLiveData
        }
        return WatchData.bloodSugarEmpty
    }

    /**
     * Returns false when nothing is selected or the cache has no latest record; otherwise it
     * compares the two devices' sn text.
     */
    fun isCurrentDeviceSelected(): Boolean {
        val record = currentDeviceRecord
        if (record == null) {
            return false
        } else {
            val latestRecord = MiviRaDeviceCache.instance.latestRecord ?: return false
            return record.device.sn.contentEquals(latestRecord.device.sn)
        }
    }


    /**
     * Returns the latest stored reading for the logged-in user and this sn. The login pair gives
     * the logged-in flag first and the user id second, and a logged-out state returns EMPTY
     * without a query.
     */
    fun loadBloodSugar(sn: String): BloodSugarData {
        val db = HealthDatabase2.database()
        val dao = db.bloodSugarDao()
        val userInfo = LoginStateStore.getLoginState()
        if (userInfo.first) {
            val bloodSugar = dao.findLatest(userInfo.second, sn)
            if (bloodSugar != null) {
                return bloodSugar
            }
        }
        return BloodSugarData.EMPTY
    }

    /**
     * Finds the proxy by sn rather than mac and replaces the entity with one carrying only value
     * and start time; status and timeProperty are not set here. Does nothing when no proxy
     * matches, and otherwise must run on the main thread because of setValue.
     */
    fun applyBloodSugar(sn: String, bloodSugarData: BloodSugarData) {
        DeviceRecordManager.instance.findProxyBySn(sn)?.watchData?.let { watchData ->
            val bloodSugarLiveData = watchData.bloodSugarData
            val entity = BloodSugarEntity()
            entity.bloodSugarValue = bloodSugarData.value
            entity.time = bloodSugarData.startTime
            bloodSugarLiveData.value = entity
        }
    }

    /**
     * The new level is stored on the record before posting, so each comparison uses the last
     * stored level. For example, 80 then 80 posts nothing, while 80 then 75 sets the record to 75
     * and posts one Battery.
     */
    fun updateBatteryRealtime(mac: String, battery: Int) {
        val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
        if (deviceRecord == null) {
            testTag.log(Log.DEBUG, "更新电量实时数据时发现找不到[mac=$mac]对应的设备")
            return
        }
        val record = deviceRecord.miviraRecord
        val oldBattery = record.battery
        testTag.log(Log.DEBUG, "$mac 更新电量实时数据 : $battery, oldBattery = $oldBattery")
        if (oldBattery != battery) {
            record.battery = battery
            val newBattery = Battery(record, battery)
            val batteryLiveData = deviceRecord.watchData.batteryData
            batteryLiveData.postValue(newBattery)
        }
    }

    /**
     * Unlike battery, every call posts, even an unchanged entity. postValue can be called from any
     * thread, and when several posts arrive quickly only the last is delivered.
     */
    fun updateBloodOxygenRealtime(mac: String, bloodOxygenEntity: BloodOxygenEntity) {
        val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
        if (deviceRecord == null) {
            testTag.log(Log.DEBUG, "更新血氧实时数据时发现找不到[mac=$mac]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新血氧实时数据 : $bloodOxygenEntity")
        val bloodOxygenLiveData = deviceRecord.watchData.bloodOxygenData
        bloodOxygenLiveData.postValue(bloodOxygenEntity)
    }

    /**
     * Same pattern as blood oxygen: an unknown mac is logged and dropped, otherwise the entity is
     * posted to that device's bloodPressureData.
     */
    fun updateBloodPressureRealtime(mac: String, bloodPressureEntity: BloodPressureEntity) {
        val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
        if (deviceRecord == null) {
            testTag.log(Log.DEBUG, "更新血压实时数据时发现找不到[mac=$mac]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新血压实时数据 : $bloodPressureEntity")
        val bloodPressureLiveData = deviceRecord.watchData.bloodPressureData
        bloodPressureLiveData.postValue(bloodPressureEntity)
    }

    fun resetState() {
    }

    /**
     * Setting the record re-points each observed switchMap property, which includes running
     * bloodSugarSource. Sport totals are then fetched for the same record and land in its
     * sportTotalData once the request returns.
     */
    fun selectRealTimeDevice(record: MiviRaDeviceRecord?) {
        testTag.log(Log.DEBUG, "RealTime选中设备 : $record")
        deviceRecordData.value = record
        querySportTotal(record)
    }

    /**
     * Imports today's non-zero server readings into the database, skipping times already stored.
     * It then refreshes the device's LiveData from the newest stored row.
     */
    fun syncBloodSugarFromServer(sn: String, response: List<BloodSugarChartItem>?) {
        val items = response ?: return
        if (items.isEmpty()) return
        val userInfo = LoginStateStore.getLoginState()
        if (!userInfo.first) {
            return
        }
        val userId = userInfo.second.toLong()
        val simpleDateFormat = DateFormatUtils.getDateFormat("yyyy-MM-dd")
        // An item is kept only when maxValue is not 0.0 and its time text begins with today's
        // local yyyy-MM-dd date.
        val now = simpleDateFormat.format(Date())

        val targetItems = ArrayList<BloodSugarChartItem>()
        for (item in items) {
            if (item.maxValue != 0.0f) {
                if (item.time.startsWith(now)) {
                    targetItems.add(item)
                }
            }
        }
        val db = HealthDatabase2.database()
        val dao = db.bloodSugarDao()
        var insert = false
        for (item in targetItems) {
            val utcTime = item.time
            // Unparseable times are skipped. Duplicates are detected by exact millisecond
            // timestamp for this user.
            val date = DateFormatUtils.parseTimestamp(utcTime) ?: continue
            val millis = date.time
            val findByTime = dao.findByTime(userId, millis)
            if (findByTime != null) {
                // 当前时间已经有血糖值，跳过同步
                continue
            }
            // The reading is stored in tenths, rounded: 5.64 becomes 56.4 and rounds to 56, and
            // 7.0 becomes 70.
            val bloodSugar = Math.round(item.maxValue * 10)
            val bloodSugarData = BloodSugarData(userId, millis, bloodSugar, item.timeProperty)
            insert = true
            bloodSugarData.sync = true
            dao.insert(bloodSugarData)
        }
        // The refresh loads the newest row overall, which may be an older local row rather than
        // one inserted here.
        if (insert) {
            Logger2.tag("BloodSugar").log(Log.DEBUG, "从Server更新到了血糖数据")
            applyBloodSugar(sn, loadBloodSugar(sn))
        }
    }

    /**
     * A null record sends a null sn. Only a 200 code with a non-null payload changes anything, and
     * any exception from the call is logged under SportTotal.
     */
    fun querySportTotal(record: MiviRaDeviceRecord?) {
        val sn = record?.device?.sn
        val dataApi = ApiClient.createDataApi()
        val tag = "SportTotal"
        val logMsg = "查询运动数据-$sn"
        // viewModelScope runs on the main dispatcher, so the assignments below can use setValue.
        viewModelScope.launch {
            try {
                val response = dataApi.getSportInfoBySn(sn)
                val records = if (response.code == 200) {
                    response.t
                } else null
                if (records == null) {
                    return@launch
                }
                val proxyBySn = DeviceRecordManager.instance.findProxyBySn(sn)
                if (proxyBySn == null) {
                    // With no proxy for this sn, the totals go into the shared fallback that
                    // sportTotalSource returns for unmatched records.
                    WatchData.sportTotalEmpty.value = ArrayList(records)
                } else {
                    proxyBySn.watchData.sportTotalData.value = ArrayList(records)
                }
            } catch (e: Exception) {
                Logger2.tag(tag).log(Log.ERROR, "$logMsg exception", e)
            }
        }
    }

    // The names the receivers and the sync task store realtime readings by.
    fun updateHeartRate(mac: String, entity: HeartRateEntity) = updateHeartRateRealtime(mac, entity)
    fun saveHeartRate(mac: String, entity: HeartRateEntity) = updateHeartRateRealtime(mac, entity)
    fun saveBloodOxygen(mac: String, entity: BloodOxygenEntity) = updateBloodOxygenRealtime(mac, entity)
    fun saveSleep(mac: String, entity: SleepEntity) = updateSleepRealtime(mac, entity)
    fun saveSteps(mac: String, entity: StepEntity) = updateStepRealtime(mac, entity)
    fun saveChart(sn: String, response: List<BloodSugarChartItem>?) = syncBloodSugarFromServer(sn, response)
    /**
     * save applies the given reading to the LiveData only, without writing it to the database as
     * saveChart does.
     */
    fun save(sn: String, bloodSugarData: BloodSugarData) = applyBloodSugar(sn, bloodSugarData)

    /**
     * Posts every entity for a known mac. Both updateHeartRate and saveHeartRate reach this
     * method.
     */
    fun updateHeartRateRealtime(mac: String, heartRateEntity: HeartRateEntity) {
        val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
        if (deviceRecord == null) {
            testTag.log(Log.DEBUG, "更新心率实时数据时发现找不到[mac=$mac]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新心率实时数据 : $heartRateEntity")
        val heartRateLiveData = deviceRecord.watchData.heartRateData
        heartRateLiveData.postValue(heartRateEntity)
    }

    /**
     * Logs to healthTag before the lookup, so the reading is logged even when the mac has no
     * proxy.
     */
    fun updateSleepRealtime(mac: String, sleepEntity: SleepEntity) {
        healthTag.log(Log.DEBUG, "$mac 更新睡眠实时数据 : $sleepEntity")
        val proxyBySn = DeviceRecordManager.instance.getRecordProxy(mac)
        if (proxyBySn == null) {
            testTag.log(Log.DEBUG, "$mac 更新睡眠实时数据时发现找不到对应的设备")
            return
        }
        val sleepLiveData = proxyBySn.watchData.sleepData
        sleepLiveData.postValue(sleepEntity)
    }

    /**
     * Uses the cache's latest record, which can differ from the selected record that
     * isCurrentDeviceSelected compares it with.
     */
    fun querySportTotalForCurrent() {
        val latestRecord = MiviRaDeviceCache.instance.latestRecord
        querySportTotal(latestRecord)
    }

    /**
     * Totals are stored and pushed to the notification bar before the lookup, so an unknown mac
     * still updates the bar. Distance is truncated, for example 1234.9 becomes 1234.
     */
    fun updateStepRealtime(mac: String, stepEntity: StepEntity) {
        totalSteps = stepEntity.steps
        totalCalories = stepEntity.heatQuantity.toDouble()
        totalDistance = stepEntity.distance.toInt()
        updateHealthRecord()
        val deviceRecord = DeviceRecordManager.instance.getRecordProxy(mac)
        if (deviceRecord == null) {
            testTag.log(Log.DEBUG, "更新步数实时数据时发现找不到[mac=$mac]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新步数实时数据 : $stepEntity")
        val stepLiveData = deviceRecord.watchData.stepData
        stepLiveData.postValue(stepEntity)
        // stepEntityData gets the same entity for any known mac, not only the selected device.
        stepEntityData.postValue(stepEntity)
    }

    /**
     * Calories are truncated here, so 56.8 becomes 56. Any exception from the notification bar is
     * caught, so updateStepRealtime still goes on to post the step data.
     */
    fun updateHealthRecord() {
        val  totalSteps = this.totalSteps
        val totalCalories = this.totalCalories.toInt()
        val totalDistance = this.totalDistance
        healthTag.log(Log.DEBUG, "updateHealthRecord : totalSteps = $totalSteps, totalCalories = $totalCalories, totalDistance = $totalDistance")
        try {
            AppConfig.instance.notificationBar().updateHealth(totalSteps, totalCalories, totalDistance)
        } catch (e: Exception) {
            healthTag.log(Log.ERROR, "更新通知栏异常", e)
        }
    }
}
