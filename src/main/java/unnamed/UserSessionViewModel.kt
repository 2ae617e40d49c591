/*
 * Holds account-session actions: logout, cache clearing, the enable-Bluetooth prompt, medal config
 * loading and the sport step notification. Logout is posted to the main handler and cache clearing
 * to a high-priority worker thread, and both end in the companion's static performLogout and
 * clearCaches. The executingLogout flag links performLogout and resetLogoutFlag, so once a logout
 * completes, further logouts are ignored until the flag is reset.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.widget.RemoteViews
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.jieli.component.ActivityManager
import com.jieli.component.thread.Priority
import com.jieli.component.thread.ThreadManager
import com.jieli.component.utils.HandlerManager
import com.jieli.healthaide.ui.home.LauncherActivity
import com.jieli.healthaide.ui.login.LoginActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.mine.MedalConfig
import com.mivira.sdk.bean.ui.mine.MedalInfo
import com.mivira.sdk.db.HealthDatabase

class UserSessionViewModel(application: Application) : BaseViewModel3(application) {

    /**
     * Set true near the end of performLogout and cleared only by resetLogoutFlag; while it is
     * true, performLogout returns at once.
     */
    private var executingLogout = false

    val medalConfigs = MutableLiveData<List<MedalConfig>>()

    val medalInfos = MutableLiveData<List<MedalInfo>?>()

    /**
     * Runs off the main thread because Glide's clearDiskCache must not be called on the main
     * thread.
     */
    fun scheduleClearCaches() {
        ThreadManager.getInstance().postRunnable(Priority.High) { clearCaches(this) }
    }

    /**
     * Posting to the main handler runs logout requests one after another, so the executingLogout
     * check sees each earlier logout's result.
     */
    fun scheduleLogout() {
        HandlerManager.getInstance().getMainHandler().post { performLogout(this) }
    }

    fun resetLogoutFlag() {
        executingLogout = false
    }

    // Other names callers use for logout, cache clearing and the Bluetooth request.
    fun onAccountDeleted() = scheduleLogout()
    /**
     * clearLoginInfo, onLogout and onAccountDeleted all reach the same performLogout, so they
     * share its executingLogout guard.
     */
    fun clearLoginInfo() = scheduleLogout()
    fun onLogout() = scheduleLogout()
    fun clearCache() = scheduleClearCaches()
    fun register(caller: String, launcher: ActivityResultLauncher<Intent>) = requestBluetoothEnable(caller, launcher)

    /** The medal list page's form (getMedalRepository().getMedalConfigs()): loads the list into medalConfigs. */
    @JvmName("medalConfigsOf")
    fun getMedalConfigs(): androidx.lifecycle.LiveData<List<MedalConfig>> = medalConfigs.also { loadMedalConfigs() }

    /**
     * postValue lets the result be delivered from whatever thread the callback runs on; each
     * config is logged before it is published.
     */
    fun loadMedalConfigs() {
        MedalRepository.queryMedalConfigs(object : ResultCallback2<List<MedalConfig>> {
            override fun onResult(result: List<MedalConfig>) {
                for (medalConfig in result) {
                    Log.d("User", "勋章列表 = $medalConfig")
                }
                medalConfigs.postValue(result)
            }
        })
    }

    /**
     * The permission check is only logged and does not gate the request: the user always gets a
     * toast and the system enable-Bluetooth dialog. If launching throws, a failure toast ending in
     * [Y] or [N] shows whether the permission is granted.
     */
    fun requestBluetoothEnable(caller: String, enableBtLauncher: ActivityResultLauncher<Intent>) {
        val context = getApplication<Application>()
        try {
            val granted =
                ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED
            TAG.log(Log.DEBUG, "$caller 蓝牙未打开, 提示打开, BT权限 : $granted")
            ToastHelper.showToast(context, ResourceIds.turn_on_bluetooth)
            enableBtLauncher.launch(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"))
            return
        } catch (exception: Exception) {
            val hasPermission =
                ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED
            val message =
                "${context.getString(ResourceIds.request_bluetooth_permission_failed)} [${if (hasPermission) "Y" else "N"}]"
            TAG.log(Log.DEBUG, "ACTION_REQUEST_ENABLE 异常 : $message")
            ToastHelper.showToast(context, message)
        }
    }

    @SuppressLint("MissingPermission")
    fun updateSportNotification(step: Int, kcal: Int) {
        val context = getApplication<Application>()
        // The same icon resource goes to buildForegroundNotification and to the iv_icon image in
        // the custom layout.
        val icon = ChartSettings.getConfig().getIconRes()
        val remoteViews =
            RemoteViews(AppInfoProvider.getAppInfo().getPackageName(), LayoutIds.notification_sport)
        val notification = NotificationHelper.Companion.instance.buildForegroundNotification(
            context,
            context.getString(ResourceIds.sport_notification_title),
            context.getString(ResourceIds.sport_notification_content), icon,
            NotificationHelper.Companion.instance.getDefaultPendingIntent(context), remoteViews
        )
        LogFactory.getLogger("HealthData").log(Log.INFO, "HealthDateViewModel updateSportMode: step : $step, kcal : $kcal")
        remoteViews.setImageViewResource(IdRes.iv_icon, icon)
        remoteViews.setTextViewText(IdRes.tv_title, context.getString(ResourceIds.sport_notification_title))
        remoteViews.setTextViewText(IdRes.tv_step, step.toString())
        remoteViews.setTextViewText(IdRes.tv_step_unit, context.getString(ResourceIds.step_unit))
        remoteViews.setTextViewText(IdRes.tv_kcal, kcal.toString())
        remoteViews.setTextViewText(IdRes.tv_kcal_unit, context.getString(ResourceIds.kcal_unit))
        val notificationSender =
            NotificationManagerCompat.from(context)
        // Nothing is posted when notifications are turned off. Because id 4969 is fixed, each
        // update replaces the earlier sport notification instead of adding another.
        if (notificationSender.areNotificationsEnabled()) {
            LogFactory.getLogger("HealthData").log(Log.INFO, "permission enabled, notify")
            notificationSender.notify(4969, notification)
        }
    }

    companion object {
        /** The device page's log (AbstractDevice.TAG), without needing the page. */
        private val TAG = LogFactory.tag("Device")

        @JvmStatic
        fun clearCaches(viewModel: UserSessionViewModel) {
            ApiClient.clearCache()
            Glide.get(viewModel.getApplication()).clearDiskCache()
            WatchFaceManager.clearAllFaceData()
        }

        @JvmStatic
        fun performLogout(viewModel: UserSessionViewModel) {
            Log.e("Tobin", "executingLogout ? ${viewModel.executingLogout}")
            if (viewModel.executingLogout) {
                return
            }
            HomeActivity.onLogout()
            val context = viewModel.getApplication<Application>()
            val topActivity = ChatHelper.getTopActivity2()
            // This early return happens after HomeActivity.onLogout and leaves executingLogout
            // false.
            if (topActivity != null) {
                if (topActivity is LoginActivity) {
                    return
                }
            }
            try {
                HealthDatabase.getInstance(context).userInfoDao().clean()
            } catch (exception: Exception) {
                TAG.log(Log.ERROR, "clean UserInfo exception", exception)
            }
            SdkCore.getInstance().getSessionManager().logout("注销", null, false)
            viewModel.medalInfos.postValue(null)
            try {
                ApiClient.clearToken()
            } catch (exception: Exception) {
                TAG.log(Log.ERROR, "clean Token exception", exception)
            }
            // Stays true until resetLogoutFlag is called.
            viewModel.executingLogout = true
            ActivityManager.getInstance().popAllActivity()
            val intent = Intent(context, LauncherActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(268435456)
            // The new-task flag is required because the activity is started from the application
            // context, not from an activity.
            context.startActivity(intent)
        }
    }
}
