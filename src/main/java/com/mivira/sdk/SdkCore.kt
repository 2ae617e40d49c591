package com.mivira.sdk

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.jieli.jl_rcsp.util.JL_Log as JLLog
import com.jieli.bluetooth_connect.util.JL_Log as JBCLog
import com.jieli.jl_bt_ota.util.JL_Log as JBOLog
import unnamed.AppDataViewModel
import unnamed.HealthHttpViewModel
import unnamed.WatchDataViewModel as HealthViewModel // SdkCore's health view model is the watch data one
import unnamed.LogFactory
import unnamed.MiviRaDeviceCache
import unnamed.MiviRaDeviceManager
import unnamed.MiviRaWatchManager
import unnamed.SdkInitializer
import unnamed.StockViewModel

/**
 * SDK核心 — shared ViewModels and observers
 */
class SdkCore private constructor() {

    companion object SdkCoreCompanion {
        private var shared: SdkCore? = null

        @JvmStatic
        fun getSharedInstance(): SdkCore {
            // Creates the instance on the first call only. Its lateinit properties stay unset
            // until init runs, and reading one earlier throws.
            if (shared == null) {
                shared = SdkCore()
            }
            return shared!!
        }

        // The other forms callers reach the one instance by.
        @JvmStatic fun getInstance() = getSharedInstance()
        fun get() = getSharedInstance()
        fun getSdk() = getSharedInstance()
        val instance: SdkCore @JvmName("instance") get() = getSharedInstance()
        val sharedInstance: SdkCore @JvmName("sharedInstance") get() = getSharedInstance()
        val sdk: SdkCore @JvmName("sdk") get() = getSharedInstance()
        val core: SdkCore get() = getSharedInstance()
    }

    operator fun invoke() = this
    fun getSdk() = this

    lateinit var application: Application
    lateinit var appDataViewModel: AppDataViewModel
    lateinit var watchDataViewModel: HealthViewModel
    lateinit var healthHttpViewModel: HealthHttpViewModel
    lateinit var stockViewModel: StockViewModel
    lateinit var appLifecycleObserver: AppLifecycleObserver

    // Member forms callers use.
    @JvmName("application") fun getApplication() = application
    val context: Context get() = application
    @JvmName("appData") fun getAppDataViewModel() = appDataViewModel
    val healthViewModel: HealthViewModel @JvmName("healthViewModel") get() = watchDataViewModel
    fun getHealthViewModel() = watchDataViewModel
    val deviceCallback: AppLifecycleObserver get() = appLifecycleObserver
    fun getBtStateListener() = appLifecycleObserver
    fun watch() = appLifecycleObserver
    fun getApp() = application
    /** The bound-device store: last connected and last deleted watch. */
    fun product() = appDataViewModel
    /** The watch's stock data, fetched once a watch is bound. */
    fun transfer() = stockViewModel
    /** Session state lives in the app-data view model: logout(desc, null, save) clears the user. */
    fun getSessionManager() = appDataViewModel
    /** The signed-in user's profile lives in the app-data view model too. */
    fun getUserManager() = appDataViewModel
    fun getBloodSugarManager() = watchDataViewModel
    /** The current-device source: the device record cache. */
    fun deviceManager() = MiviRaDeviceCache

    fun init(application: Application) {
        this.application = application

        SdkInitializer.init(application)

        // 杰理SDK日志开关设置
        JLLog.setTagPrefix("health")
        JLLog.configureLog(application, false, false)
        JBCLog.setLog(false)
        // Routes bluetooth_connect and jl_bt_ota log output into JL_Log. An Exception thrown while
        // forwarding is caught and logged, so it does not reach the Jieli caller.
        JBCLog.setLogOutput { log ->
            try {
                JLLog.addLogOutput(log)
            } catch (e: Exception) {
                LogFactory.tag("JieLiSDK").logThrowable(Log.ERROR, "杰理bluetooth_connect日志异常", e)
            }
        }
        JBOLog.setLog(false)
        JBOLog.setLogOutput { log ->
            try {
                JLLog.addLogOutput(log)
            } catch (e: Exception) {
                LogFactory.tag("JieLiSDK").logThrowable(Log.ERROR, "杰理jl_bt_ota日志异常", e)
            }
        }

        // 依次初始化各个ViewModel
        appDataViewModel = AppDataViewModel(application)
        watchDataViewModel = HealthViewModel(application)
        // The health state is reset right after construction, before any observer or callback is
        // registered below.
        watchDataViewModel.resetState()
        healthHttpViewModel = HealthHttpViewModel(application)
        stockViewModel = StockViewModel(application)

        // 注册APP前后台监听器
        appLifecycleObserver = AppLifecycleObserver()
        // Adding an observer while the process is already started delivers onStart at once. The
        // ViewModels above must therefore exist first, including appDataViewModel, which the
        // reconnect task reads.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        // 初始化手表管理类并注册所有回调
        MiviRaWatchManager.registerAllCallbacks()

        // 触发 MiviRaDeviceManager 的初始化
        MiviRaDeviceManager
    }
}
