/*
 * Holds app-wide user, location, device, weight and health-setting state for the view layer. It is
 * backed by a private SharedPreferences file, the health databases and in-memory LiveData. Reads
 * check the in-memory LiveData or field first and fall back to storage, filling the cache as they
 * go. Writes go to preferences; user info also goes to the gateway and, on request, to the server.
 * Many one-line members only forward to the same few methods, so behavior changes belong in those
 * targets, and members that assign LiveData.value must run on the main thread.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jieli.component.utils.HandlerManager
import com.mivira.sdk.bean.device.HealthSettingValue
import com.mivira.sdk.bean.health.WeightData
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.ui.entity.WeightEntity
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.bean.user.MiviRaUserInfoMapper
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.launch

class AppDataViewModel(application: Application) : BaseViewModel2(application) {

    companion object {
        private val LOG = LogFactory.tag("AppData")
    }
    /**
     * Only getPreferences reads or assigns this; it opens the file on first use and reuses it
     * afterwards.
     */
    private var preferences : SharedPreferences? = null

    /**
     * In-memory copy of the last saved location: saveLocation sets it, and getLatestLocation
     * returns it before reading preferences.
     */
    var lastLocation : Location? = null
    /**
     * Written only through postValue, so reading value right after updateUserInfo can still show
     * the previous user.
     */
    private val userInfoLiveData = MutableLiveData<MiviRaUserInfo>()
    val userInfo: LiveData<MiviRaUserInfo> = userInfoLiveData
    private val weightData = MutableLiveData<WeightEntity>()
    private val womenHealthData = MutableLiveData<WomenHealthData>()

    private fun getPreferences() : SharedPreferences{
        return preferences ?: getApplication<Application>().getSharedPreferences("mivira_data", Context.MODE_PRIVATE).also { preferences = it }
    }

    fun updateUserInfo(desc: String, userInfo : MiviRaUserInfo?, needsSave: Boolean) {
        WebSocketGateway.logger().log(Log.DEBUG, "$desc 更新用户信息 : $userInfo")
        // The change is doubly deferred (handler post, then postValue), so callers that need the
        // user at once must keep the argument, as loadUserInfo does.
        HandlerManager.getInstance().mainHandler.post { userInfoLiveData.postValue(userInfo) }
        // A non-null user is saved to the gateway and uploaded only when needsSave is true; null
        // clears the gateway user instead.
        if (userInfo != null) {
            WebSocketGateway.saveUser(userInfo)
            if (needsSave) {
                reportUserInfo(userInfo)
            }
        } else WebSocketGateway.clearUser()
    }

    /**
     * logout and setUserInfo behave exactly like updateUserInfo with the same arguments.
     */
    fun logout(desc: String, userInfo : MiviRaUserInfo?, needsSave: Boolean) = updateUserInfo(desc, userInfo, needsSave)
    fun getUserInfo() = loadUserInfo()
    fun getUserInfoLiveData() = userInfo
    val countryCode: String get() = getLatestCountryCode()
    fun setLatestWeightData(weightData : WeightData) = updateWeight(weightData)
    fun saveWeightData(weightData : WeightData) = updateWeight(weightData)
    fun setUserInfo(desc: String, userInfo : MiviRaUserInfo?, needsSave: Boolean) = updateUserInfo(desc, userInfo, needsSave)

    fun updateWeight(weightData : WeightData) {
        // Uses setValue, so this must run on the main thread; the record's startTime becomes
        // leftTime.
        this.weightData.value  = WeightEntity().also {
            it.weight = weightData.weight
            it.leftTime = weightData.startTime
        }
    }

    fun clearLastConnectedDevice(mac: String){
        // The comparison ignores case, so a stored AA:BB matches aa:bb; any other MAC leaves the
        // saved device untouched.
        if(getLatestConnectedMac().equals(mac, true)) {
            LogFactory.tag("Connect").log(Log.DEBUG, "清除最后一次连接的设备 : $mac")
            // Empty strings mark "no device", and getLatestConnectedMac reads them back as "".
            saveConnectedDevice("", "")
        }
    }

    fun getLatestLocation(): Location? {
        val cacheLocation = lastLocation
        if (cacheLocation != null) return cacheLocation
        return try {
            val sp = getPreferences()
            // Float.toBigDecimal goes through the float's decimal text, so a stored 31.2f reads
            // back as 31.2 instead of the widened binary value.
            val latitude = sp.getFloat("sp_key_latest_location_latitude", 0f).toBigDecimal()
                .toDouble()
            val longitude = sp.getFloat("sp_key_latest_location_longitude", 0f).toBigDecimal()
                .toDouble()
            val date = sp.getLong("sp_key_latest_location_time", 0L)
            // If nothing was ever saved, the defaults give latitude 0, longitude 0 and time 0
            // rather than null; null comes only from an exception.
            Location(LocationManager.NETWORK_PROVIDER).also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = date
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getLatestConnectedMac(): String {
        // A missing key and a stored empty string both come back as "".
        return getPreferences().getString("sp_key_latest_connected_mac", null) ?: ""
    }

    fun getLatestConnectedSn(): String {
        return getPreferences().getString("sp_key_latest_connected_sn", null) ?: ""
    }

    fun getLatestCountryCode(): String {
        // A missing or empty stored code both fall back to "86", so the result is never empty.
        return getPreferences().getString("sp_key_latest_country_code", null)?.let { countryCode ->
           if(countryCode.isEmpty()) "86" else countryCode
        } ?: "86"
    }

    fun getLatestDeleteMac(): String {
        return getPreferences().getString("sp_key_latest_delete_mac", null) ?: ""
    }

    fun loadUserInfo() : MiviRaUserInfo? {
        // The in-memory user wins; the database is queried only while the LiveData holds no value.
        var miviRaUserInfo = userInfoLiveData.value
        if (miviRaUserInfo == null) {
            try {
                val userInfos = HealthDatabase.getInstance(getApplication()).UserInfoDao().all
                userInfos.forEach {
                    Log.d("HttpClient", "数据库中的用户信息 : $it")
                }
                if(userInfos.isNotEmpty()) {
                    // When several rows exist, only the first is used.
                    miviRaUserInfo = userInfos[0]
                }
                // needsSave is false so a user read from the database is not uploaded again; with
                // an empty table this passes null and clears the gateway user.
                updateUserInfo("初始化", miviRaUserInfo, false)
            } catch (exception: Exception) {
                Log.e("HttpClient", "查询数据库中的用户信息异常", exception)
            }
        }
        return miviRaUserInfo
    }

    fun getSleepTargetTime(mac: String) : IntArray? {
        // The key includes the MAC, so each watch keeps its own target.
        val key = "watch_sleep_target_time_prefix_" + mac
        val timeString =  getPreferences().getString(key, null) ?: ""
        if(!timeString.contains(":")) return null
        try {
            // "22:30" gives [22, 30]; "22:xx" throws in toInt and ends in null.
            val timeSplits = timeString.split(":")
            val hour = timeSplits[0].toInt()
            val min = timeSplits[1].toInt()
            return intArrayOf(hour, min)
        } catch (ignore: Exception) { }
        return null
    }

    fun getWeightLiveData(): LiveData<WeightEntity> {

        // Only a call that finds the LiveData empty loads anything; later calls return the cached
        // value.
        if (weightData.value == null) {
            // A weight record from loadLatestWeight takes priority over the user-record fallback,
            // and it is set via value, so this needs the main thread.
            val cacheWeight = loadLatestWeight()?.also { weightData.value  = it }
            if (cacheWeight == null) {
                // Falls back to the weight stored with the first user record
                val weight = WeightEntity()
                var weightVal = 0f
                // These defaults give weight 0 at the current time when there is no user row or
                // the query fails.
                var updateTime = System.currentTimeMillis()
                val userInfoDao = HealthDatabase.getInstance(getApplication()).UserInfoDao()
                val list = try {
                    userInfoDao.all
                } catch (e: java.lang.Exception) {
                    LogFactory.tag("User")
                        .log(Log.ERROR, "读取体重信息时userInfoDao.all异常", e)
                    null
                }
                if (!list.isNullOrEmpty()) {
                    val userInfo = list[0]
                    weightVal = userInfo.weight
                    var s = userInfo.updateTime
                    // A null or empty updateTime falls back to createTime.
                    if (s == null || s.isEmpty()) s = userInfo.createTime
                    val parse = DateFormatUtils.parseTimestamp(s!!)
                    // A timestamp that cannot be parsed keeps the current time.
                    updateTime = parse?.time ?: updateTime
                }
                weight.let {
                    it.weight = weightVal
                    it.leftTime = updateTime
                    weightData.value = it
                }
            }
        }
        return weightData
    }

    fun getWomenHealthLiveData(): LiveData<WomenHealthData> {
        if (womenHealthData.value == null) {
            val sp = getPreferences()
            val year = sp.getInt("women_health_menstruation_year", 0)
            val month = sp.getInt("women_health_menstruation_month", 0)
            val day = sp.getInt("women_health_menstruation_day", 0)
            val duration = sp.getInt("women_health_menstruation_duration", 0)
            val period = sp.getInt("women_health_menstruation_period", 0)
            // Zero in any field counts as unset, so partial data leaves the LiveData empty;
            // postValue means the value may arrive after this returns.
            if (year != 0 && month != 0 && day != 0 && duration != 0 && period != 0) {
                WomenHealthData(year, month, day, duration, period).also {
                    womenHealthData.postValue(it)
                }
            }
        }
        return womenHealthData
    }

    fun loadLatestWeight(): WeightEntity? {
        // Returns null unless the login state's first element is true; its second element is
        // converted with toInt to the user id.
        val userInfo = LoginStateStore.getLoginState().takeIf { it.first }  ?: return null
        val userId = userInfo.second.toInt()
        // With no saved device serial, no weight is queried and getWeightLiveData uses the user
        // record instead.
        if(getLatestConnectedSn().isEmpty()) return null
        val weightData : WeightData?
        val dao = HealthDatabase2.getInstance().weightDao
        weightData = try {
            dao.queryLatestWeightData(userId)
        } catch (e: Exception) {
            // A query failure is logged at debug level and treated as no data.
            LOG.log(Log.DEBUG, "queryLatestWeightData exception" , e)
            null
        }
        return if (weightData != null) WeightEntity().apply {
            this.weight = weightData.weight
            this.leftTime = weightData.startTime
        } else null
    }

    fun saveUserInfoToDb(userInfo: MiviRaUserInfo) {
        LogFactory.tag("User").log(Log.DEBUG, "更新用户数据 : $userInfo")
        // The insert runs on the caller's thread.
        HealthDatabase.getInstance(getApplication()).UserInfoDao().insert(userInfo)
    }


    fun reportUserInfo(userInfo: MiviRaUserInfo) {
        // The upload runs in viewModelScope, so clearing the ViewModel cancels it; failures are
        // only logged and not retried.
        viewModelScope.launch {
            val api = ApiClient.createManagerApi()
            val server = MiviRaUserInfoMapper().mapper(userInfo, null)
            try {
                val response = api.uploadUserInfo(server)
                if (response != null) {
                    // A code other than 200 and a null response are both thrown and caught below
                    // as error logs.
                    if (response.code == 200) LogFactory.tag("UserInfo").log(Log.DEBUG, "上报用户信息 : $response")
                    else throw RuntimeException(response.msg)
                } else throw java.lang.RuntimeException("response is null")
            } catch (e: Exception) {
                LogFactory.tag("UserInfo").log(Log.ERROR, "上报用户信息异常", e)
            }
        }
    }


    fun saveLocation(location : Location?) {
        if(location == null) return
        lastLocation = location
        // Coordinates are stored as floats, which keep about seven significant digits.
        val latitude = location.latitude.toFloat()
        val longitude = location.longitude.toFloat()
        val time = location.time
        LogFactory.tag("Location").log(Log.INFO, "保存最后一条Android定位信息 : $latitude, $longitude, ${DateFormatUtils.formatTimestamp(time)}")
        getPreferences().edit {
            putFloat("sp_key_latest_location_latitude", latitude)
            putFloat("sp_key_latest_location_longitude", longitude)
            putLong("sp_key_latest_location_time", System.currentTimeMillis())
        }
    }

    fun saveConnectedDevice(sn: String, mac: String){
        // Both keys go into one edit, which the KTX edit helper applies asynchronously.
        getPreferences().edit {
            putString("sp_key_latest_connected_sn", sn)
            putString("sp_key_latest_connected_mac", mac)
        }
    }

    fun saveCountryCode(countryCode: String){
        getPreferences().edit {
            putString("sp_key_latest_country_code", countryCode)
        }
    }

    // connect: the bound-device store MiviRaDeviceManager reaches as MiviRaSdk.product().
    fun getMacFilter() = getLatestDeleteMac()
    /**
     * removeMac forgets the last connected device only if it has this MAC; unbind records the pair
     * as deleted, and getMacFilter returns that MAC.
     */
    fun removeMac(mac: String) = clearLastConnectedDevice(mac)
    fun unbind(sn: String, mac: String) = saveDeleteDevice(sn, mac)
    /** A bound watch is no longer the deleted one. */
    fun bind(sn: String, mac: String) {
        // The MAC comparison ignores case; a different MAC leaves the deleted record in place.
        if (getLatestDeleteMac().equals(mac, true)) saveDeleteDevice("", "")
    }

    /**
     * Only one deleted device is remembered; each call overwrites the previous serial and MAC.
     */
    fun saveDeleteDevice(sn: String, mac: String){
        getPreferences().edit {
            putString("sp_key_latest_delete_sn", sn)
            putString("sp_key_latest_delete_mac", mac)
        }
    }

    fun saveDrinkWaterSetting(drinkWaterValue: HealthSettingValue){
        getPreferences().edit {
            // The status is stored as its int value, together with the start, end and period
            // fields.
            putInt("drink_water_status", drinkWaterValue.status.value)
            putInt("drink_water_start_hour", drinkWaterValue.startHour)
            putInt("drink_water_start_min", drinkWaterValue.startMin)
            putInt("drink_water_end_hour", drinkWaterValue.endHour)
            putInt("drink_water_end_min", drinkWaterValue.endMin)
            putInt("drink_water_period", drinkWaterValue.period)
        }
    }

    fun saveSedentarySetting(sedentaryValue: HealthSettingValue){
        getPreferences().edit {
            putInt("sedentary_status", sedentaryValue.status.value)
            putInt("sedentary_start_hour", sedentaryValue.startHour)
            putInt("sedentary_start_min", sedentaryValue.startMin)
            putInt("sedentary_end_hour", sedentaryValue.endHour)
            putInt("sedentary_end_min", sedentaryValue.endMin)
            putInt("sedentary_period", sedentaryValue.period)
        }
    }

    /**
     * These only forward to the setting writers above.
     */
    fun saveDrinkWater(value: HealthSettingValue) = saveDrinkWaterSetting(value)
    fun saveSedentary(value: HealthSettingValue) = saveSedentarySetting(value)

    fun saveSleepTargetTime(mac: String, hour: Int, minute: Int) {
        val key = "watch_sleep_target_time_prefix_" + mac
        getPreferences().edit {
            // Stored without zero padding, so 7 and 5 become "7:5", which getSleepTargetTime
            // parses back to [7, 5].
            putString(key, "$hour:$minute")
        }
    }

    fun saveWomenHealthData(data: WomenHealthData) {
        getPreferences().edit {
            putInt("women_health_menstruation_year", data.year)
            putInt("women_health_menstruation_month", data.month)
            putInt("women_health_menstruation_day", data.day)
            putInt("women_health_menstruation_duration", data.duration)
            putInt("women_health_menstruation_period", data.period)
        }
        // Posting after the write means a later getWomenHealthLiveData call finds a value and
        // skips reading preferences.
        womenHealthData.postValue(data)
    }
}
