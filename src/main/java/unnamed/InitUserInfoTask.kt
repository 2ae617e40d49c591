/*
 * Loads the signed-in user's profile and then their device list in order on a ThreadManager
 * background thread, each with a blocking call on one data API, and reports completion afterwards.
 * Each query catches its own failures (null body, non-200 code, exceptions) and only logs them, so
 * onFinish is called even when both fail. Successful results are handed to the main thread: the
 * profile goes to the view model, medals to LiveData, and devices to the device manager.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.jieli.component.utils.HandlerManager
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.user.MiviRaUserInfo

class InitUserInfoTask(finishListener: FinishListener) : BaseTask(finishListener) {
    val logger = Logger2.tag("InitUserInfo")
    val mainHandler = Handler(Looper.getMainLooper())

    override fun name(): String = "InitUserInfoTask-初始化用户信息"

    override fun start() {
        ThreadManager.getInstance().postRunnable {
            val watchDataApi = ApiClient.createDataApi()

            queryUserInfo(watchDataApi)
            queryDeviceList(watchDataApi)


            // Called on the worker thread once both queries return; the main-thread posts they
            // queued may not have run yet.
            finishListener.onFinish()
        }
    }

    fun queryUserInfo(watchDataApi: WatchDataApi) {
        try {
            val callback = watchDataApi.myData.execute()
            val response = callback.body()
            if (null == response) {
                // Thrown only to reach the catch below, which logs it, so the task still finishes.
                throw RuntimeException("查询用户信息 response body is null")
            }
            val code = response.code
            val msg = response.msg
            if (response.code != 200) {
                logger.log(Log.DEBUG, "查询用户信息 serverError : $code : $msg")
                return
            }
            val responseData = response.t
            val userInfo = responseData?.appCustomer
            logger.log(Log.DEBUG, "查询用户信息 responseData = $userInfo")
            val appModel = AppContextHolder.get().appModel
            val appDataViewModel = SdkCore.getInstance().appDataViewModel
            // A null profile is not saved, but notifyUserInfo below still receives null and passes
            // it on.
            userInfo?.let { appDataViewModel.saveUserInfoToDb(it) }
            HandlerManager.getInstance().mainHandler.post { notifyUserInfo(appDataViewModel, "查询用户信息", userInfo) }
            //更新勋章信息
            appModel.medalInfos.postValue(responseData?.myMedalList)

        } catch (exception: Exception) {
            logger.logException(Log.ERROR, "getBasicInfo exception : ", exception)
        }
    }

    fun queryDeviceList(watchDataApi: WatchDataApi) {
        try {
            val callback = watchDataApi.deviceInfo.execute()
            val response = callback.body()
            if (null == response) {
                throw RuntimeException("查询设备列表 response body is null")
            }
            val code = response.code
            val msg = response.msg
            if (response.code != 200) {
                logger.log(Log.DEBUG, "查询设备列表 serverError : $code : $msg")
                return
            }
            // A 200 response with no data becomes an empty list, so the device list is refreshed
            // to empty.
            val responseData = response.t ?: ArrayList()
            logger.log(Log.DEBUG, "查询设备列表 responseData = $responseData")
            // Posted to the main looper, like the profile update, so the device manager is updated
            // on the main thread.
            mainHandler.post {
                submitDeviceList(responseData)
            }

        } catch (exception: Exception) {
            logger.logException(Log.ERROR, "getDeviceInfo exception : ", exception)
        }
    }

    fun notifyUserInfo(viewModel: AppDataViewModel, action: String, userInfo: MiviRaUserInfo?) {
        viewModel.updateUserInfo(action, userInfo, false)
    }

    fun submitDeviceList(devices: List<MiviRaDevice>) {
        MiviRaDeviceManager.refreshDeviceList(devices)
    }
}
