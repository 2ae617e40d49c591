/*
 * Holds process-wide app state as a lazily created singleton. init stores the Application and
 * creates the health, health card, AI chat and user session view models. It also sets up the
 * toast, activity, HTTP and dialog libraries, applies the saved unit type and registers Performer
 * with CommandDispatcher. The many instance and companion accessors all return that same
 * Application or those same view models, and the lateinit properties throw until init has run.
 * After init, a background job empties four cache directories under external app files.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView
import com.jieli.component.ActivityManager
import com.jieli.component.thread.ThreadManager
import com.jieli.component.utils.FileUtil
import com.jieli.component.utils.PreferencesHelper
import com.jieli.component.utils.ToastUtil
import com.jieli.jl_health_http.HttpClient
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.style.KongzueStyle

/**
 * 应用
 */
class HealthApplication {

    /**
     * Set only by init; reading this or any view model below before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application
        private set

    lateinit var uiDataViewModel: UserSessionViewModel
        private set

    lateinit var sHealthAppViewModel: HealthAppViewModel
        private set

    lateinit var healthCardViewModel: HealthCardViewModel
        private set

    lateinit var aiViewModel: ChatAiViewModel
        private set

    // Member forms callers use.
    @JvmName("application") fun getApplication(): Application = application
    fun getAppContext(): Context = application
    val context: Context get() = application
    /**
     * userSessionViewModel, appModel, getLoginManager and getMedalRepository all return the same
     * UserSessionViewModel instance.
     */
    val userSessionViewModel get() = uiDataViewModel
    val appModel get() = uiDataViewModel
    fun getLoginManager() = uiDataViewModel
    fun getChatAiViewModel() = aiViewModel
    fun getMedalRepository() = uiDataViewModel

    companion object {
        private var sInstance: HealthApplication? = null

        @JvmStatic
        fun obtainInstance(): HealthApplication {
            var current = sInstance
            if (current == null) {
                current = HealthApplication()
                sInstance = current
            }
            return current
        }

        // The other names and forms callers use for the same singleton.
        fun getInstance() = obtainInstance()
        fun get() = obtainInstance()
        @get:JvmName("instance") val instance get() = obtainInstance()
        fun getAppViewModel() = obtainInstance()
        fun getApplication() = obtainInstance()
        fun getChatAiViewModel() = obtainInstance().aiViewModel
        fun getContext(): Context = obtainInstance().application

        /**
         * 设置WebView的数据存储目录
         */
        fun setupWebViewDataDirectory(context: Context) {
            // Application.getProcessName and setDataDirectorySuffix need API 28; on older versions
            // nothing is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName = Application.getProcessName()
                val packageName = context.packageName
                // The main process keeps the default directory. Any other process, for example one
                // whose name ends in ":remote", gets its own suffix, because WebView data
                // directories cannot be shared between processes.
                if (packageName != processName) {
                    // 进程名作为WebView数据存储目录的后缀
                    WebView.setDataDirectorySuffix(processName)
                }
            }
        }
    }


    fun init(application: Application) {
        this.application = application
        Logger2.tag("App")
            .log(Log.DEBUG, "HealthApplication.onCreate")
        TimberManager.bindLog(application)
        sHealthAppViewModel = HealthAppViewModel(application)
        healthCardViewModel = HealthCardViewModel(application)
        // healthCardViewModel is the only view model here whose initialize is called.
        healthCardViewModel.initialize()
        //初始化AI视图模型
        aiViewModel = ChatAiViewModel(application)
        uiDataViewModel = UserSessionViewModel(application)
        ActivityManager.init(application)
        ToastUtil.init(application)
        // A missing saved value falls back to unit type 0.
        val type = PreferencesHelper.getSharedPreferences(application)
            .getInt("unit_converter_type", 0)
        UnitConverterManager.getInstance()
            .setUnitType(type)
        HttpClient.init(this.application)
        DialogX.init(this.application)
        DialogX.implIMPLMode = DialogX.IMPL_MODE.DIALOG_FRAGMENT
        DialogX.globalStyle = KongzueStyle()
        CommandDispatcher.register(Performer)
        // The cached files are deleted on a ThreadManager thread so startup does not wait on disk
        // work.
        ThreadManager.getInstance().postRunnable {
            deleteExternalFiles("sport_record_detail", "运动详情")
            deleteExternalFiles("health_chart", "健康图表")
            deleteExternalFiles("ai_picture", "AI图片")
            deleteExternalFiles("ai_html", "AI-HTML")
        }
    }

    private fun deleteExternalFiles(type: String, prefix: String) {
        try {
            // A null directory (external storage unavailable) or a null listing is skipped. Each
            // entry is passed to FileUtil.deleteFile, and any exception is logged with the
            // category label instead of failing startup.
            application.getExternalFilesDir(type)?.listFiles()?.apply {
                if (isNotEmpty()) {
                    forEach { FileUtil.deleteFile(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.tag("App")
                .log(
                    Log.ERROR,
                    "删除 $prefix 文件异常 : ${e.message}"
                )
        }
    }



}

/** The same singleton under the name some callers use. */
typealias AppContextHolder = HealthApplication
