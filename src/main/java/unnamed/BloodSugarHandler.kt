/*
 * Handles blood-sugar readings from a watch and answers the watch's request for today's data. For
 * each reading, if a user is logged in, it stores a record locally, passes it to the SDK's watch
 * data view model, invalidates the repository's cached day and uploads it.
 * BloodSugarUploadCallback marks the record synced once the upload succeeds. When the watch asks,
 * sendDailyData rebuilds today's 24-hour table from the database and sends it, followed by the
 * count of abnormal readings. Both paths use the cid from LoginStateHolder to scope the data.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarValueState
import com.mivira.sdk.bean.health.bloodsugar.ValueStateAlgorithm
import com.mivira.sdk.bean.server.record.BloodSugarRecord
import java.util.Calendar

object BloodSugarHandler : BloodSugarCommand() {
    override fun onDataRange(
        device: BluetoothDevice,
        hour: Int,
        minute: Int,
        value: Int,
        timeType: Int
    ) {
        super.onDataRange(device, hour, minute, value, timeType)
        val (isLogin, cid) = LoginStateHolder.getLoginState()
        // With no login nothing is stored, cached or uploaded, so the reading is dropped after the
        // base class has handled it.
        if (!isLogin) return // 未登录

        // This parsed property is only used for the upload; the local record keeps the raw
        // timeType.
        val bsTimeProperty = BloodSugarTimeProperty.getTimeProperty(property = timeType)

        // Cache
        val dayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val deviceAddress = device.address
        // sn is null when the address has no record proxy: the database and SDK copies then get
        // "", but the upload DTO gets null.
        val sn = DeviceRecordManager.getRecordProxy(deviceAddress)?.miviraRecord?.device?.sn
        val dao = DatabaseHolder.database().bloodSugarDao()
        // startTime is today's date at the reported hour with minute, second and millisecond
        // zeroed, so the reported minute is not kept; sendDailyData later groups records by this
        // hour.
        // cid, startTime, value, timeProperty (a Java constructor: no named arguments)
        val data = BloodSugarData(cid.toLong(), dayStart, value, timeType).apply {
            this@apply.sn = sn ?: ""
        }
        // The returned id is only logged; the same data instance is handed to the upload callback
        // below.
        val id = dao.insert(data)
        LogFactory.logger("BloodSugar").log(Log.INFO, "保存血糖数据 = $id = $data")
        SdkCore.getInstance().watchDataViewModel.save(sn ?: "", data)
        // Drops the cached day for this record so later reads see the new value.
        BloodSugarRepo.invalidateDay(data)

        // Upload
        val dataTime = CommonUtils.formatTimestamp(dayStart)
        val dto = BloodSugarRecord().apply {
            this@apply.cid = cid.toLong()
            this@apply.dataTime = dataTime
            // The server gets the raw integer divided by 10, so a reported 56 is uploaded as 5.6
            // while the local record keeps 56.
            this@apply.value = value / 10f
            this@apply.timeProperty = bsTimeProperty.property
            this@apply.sn = sn
        }
        val label = "上报测量到的血糖"
        // The upload is asynchronous; the callback keeps this data and dao so it can store the
        // record again with sync set.
        ApiClient.createHealthDataApi().uploadBloodSugar(dto)
            .enqueue(BloodSugarUploadCallback(label, data, dao))
    }

    override fun onWatchRequest(device: BluetoothDevice) {
        // Any watch request is answered with the full day's table and abnormal count.
        sendDailyData()
    }

    fun sendSingleData(hour: Byte, value: Byte) {
        CustomCommandSender
            .sendCommand("发送单条数据给手表", buildSingleDataCmd(hour, value))
    }

    /**
     * Builds the 24-byte hourly table from today's stored records and sends it, then sends the
     * abnormal count.
     */
    fun sendDailyData() {
        val (isLogin, cid) = LoginStateHolder.getLoginState()
        if (!isLogin) return // 未登录

        val dao = DatabaseHolder.database().bloodSugarDao()
        val dayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // dayEnd is 23:59:59.000 today, so with dayStart at midnight the query covers the current
        // local calendar day.
        val dayEnd = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val data = dao.queryRange(cid = cid, startTime = dayStart, endTime = dayEnd)
        // 每小时一个字节，共 24 小时
        val byteArray = ByteArray(24)
        var abnormalCount = 0
        // When several records share an hour, the later one in query order overwrites that hour's
        // byte; hours with no record stay 0.
        for (it in data) {
            val dataTimestamp = it.startTime
            val value = it.value
            val timeProperty = BloodSugarTimeProperty.getTimeProperty(property = it.timeProperty)
            if (dataTimestamp in dayStart..dayEnd) {
                val calendar = Calendar.getInstance()
                calendar.setTimeInMillis(dataTimestamp)
                val dataHour = calendar[Calendar.HOUR_OF_DAY]
                // toByte keeps only the low 8 bits, so a stored 200 is sent as -56.
                byteArray[dataHour] = value.toByte()
                // Every record in range is counted, including ones whose hour byte was later
                // overwritten. The raw stored value is passed as valueMmolPerL.
                if (ValueStateAlgorithm.calcBloodSugarValueState(
                        valueMmolPerL = value,
                        property = timeProperty
                    ) != BloodSugarValueState.Normal
                ) {
                    abnormalCount++
                }
            }
        }
        // The all-day table is sent before the abnormal count; the count is also truncated to a
        // byte.
        CustomCommandSender
            .sendCommand("发送全天血糖数据给手表", buildAllDayDataCmd(byteArray))
        CustomCommandSender
            .sendCommand("发送异常数据数量给手表", buildAbnormalCountCmd(abnormalCount.toByte()))
    }
}
