/*
 * Backs the personal-info screens: it reads and edits the user profile, saves the daily weight,
 * sends the step goal, uploads the avatar, and handles logout and account deletion. A profile edit
 * starts from getUserInfo, which returns a detached copy, and ends in updateUserInfo. That method
 * reverse-geocodes the cached location, posts to the server, then writes the local database and
 * the shared appDataViewModel, reporting progress through updateStatus. uploadHeadImg feeds the
 * uploaded URL back into that same path. A MinePageListener is added to MedalRepository at
 * construction and removed in onCleared.
 */
package unnamed

import android.location.Geocoder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.WeightData
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.bean.user.MiviRaUserInfoMapper
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.Locale

class UserInfoViewModel: ViewModel(){

    companion object{
        private val LOG = LogFactory.getLogger("UserInfo")
    }

    /**
     * -1 means idle, 0 that updateUserInfo has started, 1 success and 2 failure; only
     * updateUserInfo and its exception handler change it.
     */
    val updateStatus: MutableLiveData<Int> = MutableLiveData(-1)
    /**
     * The property already compiles to a JVM getter named getUpdateStatus, so this function takes
     * another JVM name to avoid the signature clash. Kotlin callers still write getUpdateStatus().
     */
    @JvmName("updateStatusOf") fun getUpdateStatus() = updateStatus
    // Save forms PersonalInfoFragment uses
    fun saveUserInfo(userInfo: MiviRaUserInfo) = updateUserInfo(userInfo)
    fun saveStepGoal(stepGoal: Int) = setStepGoal(stepGoal)
    fun saveWeightRecord(timestamp: Long, weight: Float) = saveWeight(timestamp, weight)

    /**
     * Kept in a field so that onCleared removes the same instance that init added.
     */
    private val mineListener = MinePageListener()

    init {
        MedalRepository.addListener(mineListener)
    }

    /**
     * 删除账户
     */
    fun deleteAccount(){
        val application = HealthApplication.obtainInstance().getApplication()
        ApiClient.createManagerApi().deleteAccount().enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(
                call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                // Success needs both HTTP 200 and a body whose own code is 200. A missing body or
                // another body code goes to onFailure, while another HTTP status shows a mapped
                // error toast.
                if (response.code() == 200) {
                    response.body()?.let {
                        if (it.code == 200) {
                            ToastHelper.showToast(application, ResourceIds.deleteAccountSuccess)
                            HealthApplication.obtainInstance().uiDataViewModel.onAccountDeleted()
                        } else {
                            // Calling onFailure directly reuses its toast; a null msg gives an
                            // exception with no message, so nothing is shown.
                            onFailure(call, RuntimeException(it.msg))
                        }
                    } ?: run {
                        onFailure(call, RuntimeException("deleteAccount response is null"))
                    }
                } else {
                    showResponseError( response.code())
                }
            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                // A null or empty message shows no toast at all.
                val failureError = t.message?:""
                if (failureError.isNotEmpty()) {
                    ToastHelper.showToast(application, failureError)
                }
            }

        })
    }

    /**
     * 退出登录
     */
    fun logout() {
        val call = ApiClient.createManagerApi().logout()
        call.enqueue(object : ApiErrorCallback<Any>(LOG, "退出登录") {
            // Only the success result is handled here, and only by logging it; nothing local is
            // cleared.
            override fun onSuccess(res: Any?) {
                LOG.log(Log.DEBUG, "${getActionName()} success : $res")
            }

        })
    }

    /**
     * 获取我的页面（个人信息、用户自己解锁的勋章）
     */
    fun queryMinePageData(){
        LOG.log(Log.DEBUG, "queryMinePageData")
        // This only starts the query; mineListener, added in init, implements the Listener
        // callback that receives the mine-page data.
        MedalRepository.queryMinePageData()
    }

    /**
     * 设置步数目标
     * @param stepGoal Int 步数目标
     * @return Unit
     */
    fun setStepGoal(stepGoal: Int){
        CustomCommandSender.instance.sendCommand("设置目标步数", StepGoalCommand.create(stepGoal))
    }

    private fun showResponseError(code: Int){
        val application = HealthApplication.obtainInstance().getApplication()
        // For example, 401 maps to errorUnauthorized, while an unlisted code such as 503 falls to
        // errorRequestFailed.
        val hint = when(code){
            400 -> ResourceIds.errorBadRequest
            401 -> ResourceIds.errorUnauthorized
            403 -> ResourceIds.errorForbidden
            404 -> ResourceIds.errorNotFound
            405 -> ResourceIds.errorMethodNotAllowed
            500 -> ResourceIds.errorInternalServer
            502 -> ResourceIds.errorBadGateway
            504 -> ResourceIds.errorGatewayTimeout
            else -> ResourceIds.errorRequestFailed
        }
        ToastHelper.showToast(application, hint)
    }

    fun getUserInfo(): MiviRaUserInfo? {
        // Returns null when the shared appDataViewModel holds no user info.
        val userInfo = SdkCore.instance.appDataViewModel.getUserInfo()?: return null
        val jsonStr = Gson().toJson(userInfo)
        // The JSON round trip builds a fresh MiviRaUserInfo, so edits by the caller do not reach
        // the object held by appDataViewModel until it is passed to updateUserInfo.
        return Gson().fromJson(jsonStr, MiviRaUserInfo::class.java)
    }

    /**
     * 更新用户信息
     * @param userInfo MiviRaUserInfo 用户信息
     */
    fun updateUserInfo(userInfo: MiviRaUserInfo){
        // Any exception in the launched block, including the two thrown for a null or non-200
        // server result, ends here: it is logged, a failure toast is shown and updateStatus
        // becomes 2.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            LOG.log(Log.DEBUG, "更新用户信息异常 : ${throwable.message}}")
            val application = HealthApplication.obtainInstance().getApplication()
            ToastHelper.showToast(application, ResourceIds.updateUserInfoFailed)
            updateStatus.value = 2
        }

        viewModelScope.launch (coroutineExceptionHandler){
            // viewModelScope runs on the main dispatcher, so setting LiveData values directly is
            // allowed here.
            updateStatus.value = 0

            val userApi = ApiClient.createManagerApi()
            //处理地址信息
            val locationManager = MiviRaLocationManager.instance
            val hasLocationPermission = locationManager.hasLocationPermission()
            // Without permission, or without a LocationResult, position stays null rather than an
            // empty string.
            val locationState = if (hasLocationPermission) {
                // Reads the last cached value of the location LiveData; no fresh fix is requested.
                locationManager.locationLiveData.value
            }else {
                LocationState.Unavailable
            }
            val position = if (locationState is LocationState.LocationResult) {
                val location = locationState.location

                val context = HealthApplication.obtainInstance().getApplication()
                val lat = location.latitude
                val lng = location.longitude
                val geocoder = Geocoder(context, Locale.CHINA)

                //采用单次反解析，在异常时返回null
                val address = withContext(CoroutineDispatchers.defaultDispatcher) {
                    try {
                        // At most one result is requested, and getOrNull(0) turns an empty list
                        // into null. The blocking lookup runs off the main thread and any failure
                        // yields null.
                        geocoder.getFromLocation(lat, lng, 1)?.getOrNull(0)
                    } catch (e: Exception) {
                        LOG.log(Log.DEBUG, "地理反查异常 : $e")
                        null
                    }
                }
                LOG.log(Log.DEBUG, "地理反查 : $address")
                // A missing address leaves all three parts empty, so position becomes "" rather
                // than null.
                val province = address?.adminArea ?: ""// 省
                val city = address?.subAdminArea?: "" // 市
                val district = address?.locality ?: ""// 区
                // Example: province P, empty city and district D give "P,D". An empty province
                // with city C gives ",C".
                StringBuilder().apply {
                    append(province)
                    if (city.isNotEmpty()){
                        append(",")
                        append(city)
                    }
                    if ( district.isNotEmpty()){
                        append(",")
                        append(district)
                    }
                }.toString()
            }else{
                null
            }
            // The edited object and the joined position string are mapped into the server request
            // body.
            val server = MiviRaUserInfoMapper().mapper(userInfo, position)
            val result = userApi.updateUserInfo(server)
            // Throwing here skips the database and shared-state updates and reaches the handler
            // above.
            if (result == null)throw RuntimeException("response is null")
            if (result.code != 200) throw RuntimeException(result.msg)

            LOG.log(Log.DEBUG, "更新用户信息.data = ${result.t}")
            LOG.log(Log.DEBUG, "更新后的用户信息 : $userInfo")
            //数据库更新
            val customerDao = HealthDatabase.buildHealthDb(HealthApplication.obtainInstance().getApplication())
                .UserInfoDao()
            // The local database is written only after the server has accepted the update.
            customerDao.insertOrUpdate(userInfo)
            //测试数据
            try {
                // The read-back is only logged; a failure here is caught and does not change
                // updateStatus.
                customerDao.getAll()?.forEach {
                    LOG.log(Log.DEBUG, "数据库中的用户信息 : $it")
                }
            }catch (th: Exception){
                LOG.log(Log.DEBUG, "更新用户数据库异常", th)
            }

            //通知更新
            updateStatus.value = 1
            // After this, the current token is stored and the shared appDataViewModel receives the
            // same userInfo object written to the database.
            val application = HealthApplication.obtainInstance().getApplication()
            ToastHelper.showToast(application, ResourceIds.updateUserInfoSuccess)
            //保存可用的token
            ApiClient.setToken(ApiClient.getRetrofit().getTokenManager().getToken())
            //通知sdk的用户信息更新
            SdkCore.instance.appDataViewModel.setUserInfo("updateUserInfo", userInfo, false)
        }
    }

    /**
     * 保存体重数据
     * @param timestamp Long 时间戳
     * @param weight Float 体重
     * @return Unit 无返回值
     */
    fun saveWeight(timestamp: Long, weight: Float) {
        val loginState = LoginStateHolder.getLoginState()
        // The pair's first element gates the save; when not logged in, nothing is stored.
        if (!loginState.first) return
        val userId = loginState.second.toLong()
        val healthDatabase = HealthDatabase.buildHealthDb(HealthApplication
            .obtainInstance().getApplication())
        //补充以往的记录 先获取已保存的数据
        val weightDataMapper = healthDatabase.WeightDao()
        // Records are keyed by the start of the day, so two weighings on one day share one record
        // and the later value replaces the earlier.
        val startTimestamp = CalendarUtils.startOfDay(timestamp)
        val dateStr = CommonUtils.formatTimestamp(startTimestamp)
        // Without a cached device record the serial number is an empty string, and lookup and save
        // both use it.
        val deviceSn = MiviRaDeviceCache.instance.getLatestRecord()?.device?.sn ?: ""
        val exitedWeightData = weightDataMapper.buildWeightData(userId, deviceSn, startTimestamp)

        //对比体重
        val weightDataChanged = if (exitedWeightData == null) {
            LOG.log(Log.DEBUG, "$dateStr : 未保存过数据, 需要保存")
            true
        } else {
            // Exact float comparison: a stored 60.0 against a new 60.0 skips the save, while 60.1
            // triggers it.
            val unchanged = exitedWeightData.weight == weight
            val result = if (unchanged) {
                "体重数据一致, 不需要保存"
            } else {
                "体重数据发生变化, 需要更新"
            }
            LOG.log(Log.DEBUG, result)
            !unchanged
        }
        //保存数据
        if (weightDataChanged) {
            val weightData = WeightData(userId, startTimestamp).apply {
                this.sn = deviceSn
                this.weight = weight
            }
            // This lookup's result is only logged; the record is saved through
            // appDataViewModel.saveWeightData.
            val result = weightDataMapper.getWeightTimestamp(weightData)
            SdkCore.instance.appDataViewModel.saveWeightData(weightData)
            LOG.log(Log.DEBUG, "$dateStr : 保存体重 = $weight result : $result")
        }
    }

    /**
     * 上传用户头像
     * @param uploadFilePath String 上传文件路径
     */
    fun uploadHeadImg(uploadFilePath: String){
        // This handler only logs; updateStatus is not touched by an upload failure.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            LOG.log(Log.DEBUG, "上传用户头像异常 : ${throwable.message}}")
        }
        viewModelScope.launch(coroutineExceptionHandler) {
            var uploadUrl: String? = null
            val file = File(uploadFilePath)
            // The whole file becomes one multipart part named "file" carrying the file's own name.
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val multipartFile = MultipartBody.Part.createFormData("file", file.name, requestFile)
            // Upload errors are caught here, so uploadUrl stays null and the block returns before
            // any profile change.
            try {
                val serverFile = ApiClient.createFileApi().uploadFile(multipartFile)
                val result = serverFile?.let {
                    // A null body or a body code other than 200 yields no URL.
                    if (it.code == 200) {
                        it.t
                    } else null
                }
                uploadUrl = result?.url
                LOG.log(Log.DEBUG, "上传文件结果 : $uploadUrl")
            }catch (e: Exception){
                e.printStackTrace()
                LOG.log(Log.ERROR, "上传文件异常 : $uploadFilePath : ${e.message}")
            }
            if (uploadUrl.isNullOrEmpty()) return@launch

            // A detached copy is edited and passed to updateUserInfo, which launches its own
            // coroutine and drives updateStatus and the toasts.
            val userInfo = this@UserInfoViewModel.getUserInfo() ?: return@launch
            userInfo.headImg = uploadUrl
            updateUserInfo(userInfo)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removing the listener stops the repository from calling into this view model's listener
        // once it is cleared.
        MedalRepository.removeListener(mineListener)
    }
}

/** getUserInfo as PersonalInfoFragment reads it, as a property. */
val UserInfoViewModel.userInfo get() = getUserInfo()
