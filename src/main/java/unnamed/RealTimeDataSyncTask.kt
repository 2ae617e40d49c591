/*
 * Runs one pass of reading live data from the connected watch and finishes only after three
 * signals arrive: the health-data read callback, a sleep-data reply and a battery reply. start()
 * registers the sleep, battery and RCSP listeners, sends the sync command through
 * CustomCommandSender and arms a 10-second main-thread timeout that forces all three flags true.
 * Each signal sets its flag and calls checkAllDone. finishTask then unregisters every listener and
 * calls finishListener once, guarded by the finished flag. Incoming heart rate, blood oxygen,
 * steps and sleep are saved through the SDK's watchDataViewModel, and steps and sleep are also
 * written as per-day database statistics.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.database.sqlite.SQLiteFullException
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.health.HealthData
import com.jieli.jl_rcsp.model.device.health.HeartRate
import com.jieli.jl_rcsp.model.device.health.OxygenSaturation
import com.jieli.jl_rcsp.model.device.health.SportsSteps
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.health.sleep.SleepStatData
import com.mivira.sdk.bean.health.step.StepStatData
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.StepEntity
import com.mivira.sdk.db.HealthDatabase
import java.util.Calendar

/**
 * 定时读取手表的心率/血氧/步数等实时数据
 */
class RealTimeDataSyncTask(finishListener: FinishListener) : BaseTask(finishListener) {

    /**
     * These flags are written from operation callbacks, command listeners and the main-thread
     * timeout, so each one is volatile. This one is set by the syncHealthData callback on success
     * or failure, or by the timeout.
     */
    @Volatile
    private var healthDataRead = false

    /**
     * Set after the sleep upload has run and its completion has been posted back to the main
     * thread. It is also set when the sleep reply names a device without a record, or by the
     * timeout.
     */
    @Volatile
    private var sleepDataSynced = false

    /**
     * Set when any battery reply arrives, whether or not the device is found in MiviRaDeviceCache,
     * or by the timeout.
     */
    @Volatile
    private var batteryRead = false

    /**
     * Makes finishTask idempotent. The timeout, the three signals and the failure path of the sync
     * send can each reach finishTask, but only the first call unregisters and notifies.
     */
    @Volatile
    private var finished = false

    /**
     * Main-looper handler that runs the timeout and receives the sleep completion, so both of
     * those paths run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 10秒超时强制结束
    private val timeoutRunnable = Runnable {
        // Forcing all three flags lets checkAllDone reach finishTask even if the watch never
        // answers. If the task has already finished, the finished guard turns this into a no-op.
        healthDataRead = true
        sleepDataSynced = true
        batteryRead = true
        checkAllDone()
    }

    override fun name(): String {
        return "ScheduledSyncRealTimeDataTask-定时读取手表的心率/血氧/步数等实时数据"
    }

    override fun start() {
        // An OTA in progress ends the task at once. Nothing has been registered yet, so calling
        // finishListener directly leaves no listener or timeout behind.
        if (WatchManager.getInstance().isOtaInProgress) {
            LogFactory.tag("HealthData").log(Log.INFO, "start : device's ota is in progress.")
            finishListener.onFinish()
            return
        }

        val device = WatchManager.getInstance().connectedDevice
        // Without a connected device there is nothing to read, and the task ends the same way as
        // for OTA.
        if (device == null) {
            LogFactory.tag("HealthData").log(Log.INFO, "start : connectedDevice is null")
            finishListener.onFinish()
            return
        }

        // Resetting these lets a reused instance wait for all three signals again. It also keeps a
        // previous run's finished flag from blocking finishTask.
        healthDataRead = false
        sleepDataSynced = false
        batteryRead = false
        finished = false

        // 10秒超时保护
        mainHandler.postDelayed(timeoutRunnable, 10000L)

        LogFactory.tag("HealthData").log(Log.INFO, "开始读取手表数据")
        // 监听睡眠数据
        CustomCmdDispatcher.registerReceiver(sleepDataListener)
        // 监听手表电量
        CustomCmdDispatcher.registerReceiver(batteryListener)

        // All listeners are registered before the command is sent, so an early reply already finds
        // its listener.
        MiviRaWatchManager.instance.addRcspListenerSafely(healthDataListener)
        // This callback carries only a Boolean, and success and failure both just mark
        // healthDataRead. Stored readings come from healthDataListener's onHealthDataChange.
        val callback = object : OnOperationCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                LogFactory.tag("HealthData").log(Log.INFO, "readHealthData result = $result")
                healthDataRead = true
                checkAllDone()
            }

            override fun onFailed(error: BaseError?) {
                LogFactory.tag("HealthData").log(Log.INFO, "readHealthData error = $error")
                healthDataRead = true
                checkAllDone()
            }
        }
        val healthItem = SyncDataCallback("睡眠数据")
        val attItem = SyncDataCallback("手表电量")
        LogFactory.tag("HealthData").log(Log.INFO, "SyncWatchDataTask.start --> ${CommonUtils.formatTimestamp(System.currentTimeMillis())}")
        // If sending throws, finishTask removes the listeners and timeout set up above and ends
        // the task at once.
        try {
            CustomCommandSender.instance.syncHealthData(callback, healthItem, attItem)
        }catch (e: Exception) {
            LogFactory.tag("HealthData").log(Log.DEBUG, "同步数据异常", e)
            finishTask()
        }
    }

    @Synchronized
    private fun checkAllDone() {
        // The three flags may arrive in any order. This method is synchronized on the same monitor
        // as finishTask, so two signals arriving together cannot both pass the finished check.
        if (healthDataRead && sleepDataSynced && batteryRead) {
            finishTask()
        }
    }

    @Synchronized
    private fun finishTask() {
        if (finished) return
        finished = true
        // Removing the timeout stops it firing after a normal finish. Unregistering the listeners
        // stops later replies from being delivered to this task.
        mainHandler.removeCallbacks(timeoutRunnable)
        CustomCmdDispatcher.unregisterReceiver(sleepDataListener)
        CustomCmdDispatcher.unregisterReceiver(batteryListener)
        MiviRaWatchManager.instance.removeRcspListenerSafely(healthDataListener)
        finishListener.onFinish()
    }

    /**
     * Readings are saved only while logged in and when the device is in MiviRaDeviceCache. The cid
     * comes from the login state.
     */
    private val healthDataListener: OnRcspEventListener = object : OnRcspEventListener() {
        override fun onHealthDataChange(device: BluetoothDevice?, data: HealthData?) {
            super.onHealthDataChange(device, data)
            // A null device or null data is dropped without touching any flag. Completion of the
            // health read comes only from the sync callback or the timeout.
            device ?: return
            data ?: return
            LogFactory.tag("HealthData").log(Log.INFO, "主动获取实时健康数据 = $data")

            val loginState = LoginStateHolder.getLoginState()
            // Readings are stored only when loginState.first is true. loginState.second serves as
            // the cid for the step stat and the heart-rate upload.
            if (loginState.first) {
                val address = device.address
                val deviceRecord = MiviRaDeviceCache.instance.findByMac(address)
                if (deviceRecord == null) {
                    LogFactory.tag("HealthData").log(Log.INFO, "主动获取实时健康数据时没有找到对应的设备, 不保存不上报")
                    return
                }

                val sn = deviceRecord.device.sn ?: ""
                val cid = loginState.second
                LogFactory.tag("HealthData").log(Log.INFO, "主动获取实时健康数据 cid = $cid, address = $address, sn = $sn : $data")
                // 0: 心率, 3: 步数, 5: 血氧
                when (data.type) {
                    0 -> {
                        if (data is HeartRate) {
                            writeHeartRate(cid, address, sn, data)
                        }
                    }
                    3 -> {
                        if (data is SportsSteps) {
                            writeSteps(cid, address, sn, data)
                        }
                    }
                    5 -> {
                        if (data is OxygenSaturation) {
                            writeBloodOxygen(cid, address, sn, data)
                        }
                    }
                }
            }
        }
    }

    private fun writeBloodOxygen(cid: Int, address: String, sn: String?, bloodOxygen: OxygenSaturation) {
        val bloodOxygenData = bloodOxygen.percent
        LogFactory.tag("HealthData").log(Log.DEBUG, "更新实时数据 -- 血氧 -- $bloodOxygenData")
        // A zero or negative percent is not saved. A valid value is stored with leftTime set to
        // now.
        if (bloodOxygenData <= 0) {
            return
        }
        val bloodOxygenEntity = BloodOxygenEntity()
        bloodOxygenEntity.bloodOxygen = bloodOxygenData
        bloodOxygenEntity.leftTime = System.currentTimeMillis()
        val sdkCore = SdkCore.getSharedInstance()
        sdkCore.watchDataViewModel.saveBloodOxygen(address, bloodOxygenEntity)
    }

    private fun writeHeartRate(cid: Int, address: String, sn: String?, heartRate: HeartRate) {
        val heartData = heartRate.realTimeValue
        LogFactory.tag("HealthData").log(Log.DEBUG, "更新实时数据 -- 心率 -- $heartData")
        // The same non-positive filter applies here. A valid value is saved with leftTime and
        // rightTime both set to now, then uploaded with that same timestamp.
        if (heartData <= 0) {
            return
        }
        val heartRateEntity = HeartRateEntity()
        heartRateEntity.lastHeartBeat = heartData
        val currentTimeMillis = System.currentTimeMillis()
        heartRateEntity.leftTime = currentTimeMillis
        heartRateEntity.rightTime = currentTimeMillis
        val sdkCore = SdkCore.getSharedInstance()
        sdkCore.watchDataViewModel.saveHeartRate(address, heartRateEntity)
        MiviRaWatchManager.instance.uploadHeartRate("RcspEvent", cid, sn, heartData, currentTimeMillis)
    }

    private fun writeSteps(cid: Int, address: String, sn: String?, steps: SportsSteps) {
        val step = steps.stepNum
        // Distance is multiplied by 10 before it is logged, saved and compared. For example, a raw
        // distance of 12 becomes 120 in both the entity and the day's StepStatData.
        val distance = steps.distance * 10
        val heatQuality = steps.calorie
        LogFactory.tag("HealthData").log(Log.INFO, "更新实时数据 -- 步数 : $step, 距离 : $distance, 能量 : $heatQuality")
        // With a null sn nothing is saved, neither the live entity nor the daily stat.
        if (sn != null) {
            val stepsEntity = StepEntity()
            stepsEntity.steps = step
            stepsEntity.distance = distance
            stepsEntity.heatQuantity = heatQuality
            val sdkCore = SdkCore.getSharedInstance()
            sdkCore.watchDataViewModel.saveSteps(address, stepsEntity)

            // 保存今日步数统计到数据库
            val time = CalendarUtils.startOfDay(System.currentTimeMillis())
            val timeStr = CommonUtils.formatTimestamp(time)
            val stepStatDao = DatabaseHolder.getInstance().stepStatDao

            var needSave = false
            // The lookup key is cid, the start of the current day and sn, so every reading from
            // the same day compares against the same record.
            val stat = stepStatDao.getStepStat(cid.toLong(), time, sn)
            if (stat == null) {
                LogFactory.tag("HealthData").log(Log.DEBUG, "$timeStr : 无此记录, 可以保存")
                needSave = true
            } else {
                // A write happens only when the record is missing or when step, distance or
                // calorie differs. For example, a stored 5000 steps and a new reading of 5000 with
                // equal distance and calorie skips the insert.
                if (stat.step != step || stat.distance != distance || stat.caloric != heatQuality) {
                    LogFactory.tag("HealthData").log(Log.DEBUG, "$timeStr : 步数统计有变化, 需要更新")
                    needSave = true
                } else {
                    LogFactory.tag("HealthData").log(Log.DEBUG, "$timeStr : 步数统计无变化, 不用更新")
                }
            }
            if (needSave) {
                val record = StepStatData((cid.toLong()), time)
                record.sn = sn
                record.step = step
                record.distance = distance
                record.caloric = heatQuality
                try {
                    val id = stepStatDao.insertStepStat(record)
                    LogFactory.tag("HealthData").log(Log.INFO, "$timeStr : 保存步数统计数据到DB : $id")
                } catch (e: SQLiteFullException) {
                    // When storage is full, clearOldData runs with this sn and DatabaseHolder's
                    // limit, and the insert is retried once. A second failure is only logged.
                    // Other exceptions from the first insert are not caught here.
                    LogFactory.tag("HealthData").log(Log.ERROR, "$timeStr : 保存步数统计数据到DB : SQLiteFullException")
                    // 手机内存不足异常, 清除老的数据
                    val dbHolder = DatabaseHolder.getInstance()
                    stepStatDao.clearOldData(sn, dbHolder.limit)
                    try {
                        stepStatDao.insertStepStat(record)
                    } catch (e1: Exception) {
                        LogFactory.tag("HealthData").log(Log.ERROR, "$timeStr : SQLiteFullException后清除旧数据后重试仍然异常", e1)
                    }
                }
            }
        }
    }

    private val batteryListener = BatteryListener()

    private inner class BatteryListener: BatteryCommand() {
        override fun onBatteryLevel(device: BluetoothDevice, battery: Int) {
            val address = device.address
            // 更新设备电量
            val deviceRecord = MiviRaDeviceCache.instance.findByMac(address)
            // A missing cache entry still marks batteryRead, so the task does not have to wait for
            // the timeout.
            if (deviceRecord == null) {
                LogFactory.tag("HealthData").log(Log.INFO, "主动获取手表电量时没有找到对应的设备")
                batteryRead = true
                checkAllDone()
                return
            }
            val sn = deviceRecord.device?.sn
            LogFactory.tag("HealthData").log(Log.INFO, "[sn=$sn]获取到的电量 = $battery")
            applyBattery(deviceRecord, battery)
        }
    }

    private fun applyBattery(miviraRecord: MiviRaDeviceRecord, battery: Int) {
        // The level is written onto the cached record, and only then does the reply count as the
        // battery signal.
        miviraRecord.battery = battery
        batteryRead = true
        checkAllDone()
    }

    private val sleepDataListener: SleepDataListener = object : SleepDataListener() {
        override fun onSleepData(
            device: BluetoothDevice, lightSleepMinutes: Int,
            deepSleepMinutes: Int, sleepTotalMinutes: Int, startTime: Calendar?,
            endTime: Calendar?
        ) {
            val address = device.address
            // Sleep data looks the device up through DeviceRecordManager rather than
            // MiviRaDeviceCache. A missing record marks sleep as done at once, with no save or
            // upload.
            val record = DeviceRecordManager.instance.getRecordProxy(address)
            if (record == null) {
                LogFactory.tag("HealthData").log(Log.INFO, "主动获取实时睡眠数据时没有找到对应的设备, 不保存不上报")
                sleepDataSynced = true
                checkAllDone()
                return
            }
            val sn = record.miviraRecord?.device?.sn
            // Valid data is stored under the start of today in both the view model and the
            // database stats. Invalid data only resets the live entity to zeros, stamped with the
            // current time instead of the start of day.
            if (isValidSleepData(lightSleepMinutes, deepSleepMinutes, sleepTotalMinutes)) {
                val time = CalendarUtils.startOfDay(System.currentTimeMillis())
                writeSleepEntity(
                    address, sn, time, lightSleepMinutes, deepSleepMinutes,
                    sleepTotalMinutes
                )
                writeSleepStats(
                    address, sn, time, lightSleepMinutes, deepSleepMinutes,
                    sleepTotalMinutes, startTime, endTime
                )
            } else {
                writeSleepEntity(
                    address, sn, System.currentTimeMillis(), 0, 0, 0
                )
            }
            // Whichever branch ran above, reportSleepData is what eventually sets sleepDataSynced.
            val startStr = if (startTime == null) "null" else CommonUtils.formatTimestamp(startTime.timeInMillis)
            val endStr = if (endTime == null) "null" else CommonUtils.formatTimestamp(endTime.timeInMillis)
            reportSleepData(
                "浅睡时长 = " + lightSleepMinutes +
                        ", 深睡时长 = " + deepSleepMinutes +
                        ", 睡眠总时长 = " + sleepTotalMinutes +
                        ", 开始时间 = " + startStr +
                        ", 结束时间 = " + endStr
            )
        }
    }

    /**
     * Pushes one SleepEntity for this address to watchDataViewModel. Unlike writeSleepStats, it
     * does not check login state or sn.
     */
    private fun writeSleepEntity(
        address: String, sn: String?, time: Long, lightSleepMinutes: Int,
        deepSleepMinutes: Int, sleepTotalMinutes: Int
    ) {
        val sleepEntity = SleepEntity()
        sleepEntity.time = time
        sleepEntity.lightSleepMinutes = lightSleepMinutes
        sleepEntity.deepSleepMinutes = deepSleepMinutes
        sleepEntity.totalSleepMinutes = sleepTotalMinutes
        val sdkCore: SdkCore = SdkCore.getSharedInstance()
        sdkCore.watchDataViewModel.saveSleep(address, sleepEntity)
    }

    /**
     * Rejects any negative value, the case where all three are zero, and any value above 1440. For
     * example, light 300, deep 120 and total 420 pass, while a total of 1500 fails. The sum of
     * light and deep is not checked against total.
     */
    private fun isValidSleepData(lightSleepMinutes: Int, deepSleepMinutes: Int, sleepTotalMinutes: Int): Boolean {
        if (lightSleepMinutes < 0 || deepSleepMinutes < 0 || sleepTotalMinutes < 0) {
            LogFactory.tag("HealthData").log(Log.ERROR, "三个数据时负值, 此条记录抛弃")
            return false
        } else if (lightSleepMinutes == 0 && deepSleepMinutes == 0 && sleepTotalMinutes == 0) {
            LogFactory.tag("HealthData").log(Log.ERROR, "数据全为0, 不需要保存")
            return false
        } else if (lightSleepMinutes > 1440 || deepSleepMinutes > 1440 || sleepTotalMinutes > 1440) {
            // 1440 分钟 = 24h
            LogFactory.tag("HealthData").log(Log.ERROR, "有数据超过24h, 此条记录抛弃")
            return false
        }
        return true
    }

    private fun writeSleepStats(
        address: String, sn: String?, time: Long, lightSleepMinutes: Int,
        deepSleepMinutes: Int, sleepTotalMinutes: Int, startTime: Calendar?,
        endTime: Calendar?
    ) {
        // Stats are written only when the user is logged in and sn is known. A null start or end
        // time is stored and compared as 0.
        val loginState = LoginStateHolder.getLoginState()
        if (!loginState.first) return

        val cid = loginState.second
        sn ?: return

        val start = startTime?.timeInMillis ?: 0
        val end = endTime?.timeInMillis ?: 0

        // buildHealthDb is called with the application on every invocation rather than kept in a
        // field.
        val healthDb = HealthDatabase.buildHealthDb(SdkCore.getSharedInstance().application)
        val sleepStatDao = healthDb.SleepStatDao()
        var needSave: Boolean = false
        val sleepStat = sleepStatDao.getSleepStat(cid.toLong(), sn, time)
        // A missing record, or any difference in the five fields including start and end, triggers
        // a save. An identical reading writes nothing.
        if (sleepStat == null) {
            needSave = true
        } else {
            // 对比一下是否有变化
            if (sleepStat.lightSleepMinutes != lightSleepMinutes || sleepStat.deepSleepMinutes != deepSleepMinutes ||
                sleepStat.totalSleepMinutes != sleepTotalMinutes || sleepStat.sleepStartTime != start || sleepStat.sleepEndTime != end) {
                LogFactory.tag("HealthData").log(Log.DEBUG, "睡眠数据发生了变化, 需要更新数据, " +
                        "light old = ${sleepStat.lightSleepMinutes}, new = ${lightSleepMinutes}, " +
                        "deep old = ${sleepStat.deepSleepMinutes}, new = ${deepSleepMinutes}, " +
                        "total old = ${sleepStat.totalSleepMinutes}, new = $sleepTotalMinutes, " +
                        "start old = ${sleepStat.sleepStartTime}, new = ${start}, " +
                        "end old = ${sleepStat.sleepEndTime}, new = ${end}")
                needSave = true
            } else {
                LogFactory.tag("HealthData").log(Log.DEBUG, "睡眠数据无变化, 不需要操作")
                needSave = false
            }
        }
        if (needSave) {
            // The sleep chart cache is cleared before the new stat is saved, and only when
            // something changed.
            SleepChartRepo.clearCache()
            LogFactory.tag("HealthData").log(Log.DEBUG, "睡眠数据 更新DB")
            val data =  SleepStatData(cid.toLong(), time)
            data.sn = sn
            data.lightSleepMinutes = lightSleepMinutes
            data.deepSleepMinutes = deepSleepMinutes
            data.totalSleepMinutes = sleepTotalMinutes
            data.sleepStartTime = start
            data.sleepEndTime = end
            sleepStatDao.saveSleepStat(data)
        }
    }

    /**
     * The upload runs on a ThreadManager thread. Only after it returns is the completion posted to
     * mainHandler, which sets sleepDataSynced and calls checkAllDone on the main thread.
     */
    private fun reportSleepData(msg: String?) {
        LogFactory.tag("HealthData").log(Log.ERROR, "读取睡眠数据结果 : $msg")
        val runnable = object : Runnable {
            override fun run() {
                uploadSleepData()
                mainHandler.post {
                    LogFactory.tag("HealthData").log(Log.ERROR, "读取睡眠数据结果完成")
                    sleepDataSynced = true
                    checkAllDone()
                }
            }

            private fun uploadSleepData() {
                val loginState = LoginStateHolder.getLoginState()
                // When the user is logged out the upload is skipped, but run() still posts the
                // completion, so the sleep flag is set either way.
                if (!loginState.first) {
                    return
                }
                val cip = loginState.second
                LogFactory.tag("HealthData").log(Log.ERROR, "上报睡眠数据")
                val parser = SleepDataParser()
                // A new SleepDataParser is created for each upload and given the cid from the
                // login state.
                parser.uploadSleepData(cip)
            }
        }
        ThreadManager.getInstance().postRunnable(runnable)
    }
}
