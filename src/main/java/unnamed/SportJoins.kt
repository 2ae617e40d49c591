package unnamed

import androidx.lifecycle.LiveData
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.sport.UploadSportRecord

// The names the sport files call these members by.
internal fun ApiClient.createSportApi(): SportApi = create(SportApi::class.java)
internal fun ApiClient.sportApi(): SportApi = createSportApi()
internal fun SportApi.uploadSportRecord(req: UploadSportRecord) = uploadSportData(req)
fun Logger.logWithThrowable(priority: Int, message: String, t: Throwable?) = log(priority, message, t)
fun SdkCore.getDataManager(): WatchDataViewModel = watchDataViewModel
fun WatchDataViewModel.fetchTotalData() = querySportTotalForCurrent()
val WatchDataViewModel.totalLiveData get() = sportTotalLiveDataProperty
val AppDataViewModel.userInfoLiveData: LiveData<com.mivira.sdk.bean.user.MiviRaUserInfo> get() = userInfo

/** The app's SDK service as the upload task asks for it: ready once the app start has set SdkCore up. */
object ServiceHolder {
    fun getInstance() = this
    fun getService(): ServiceHolder? = this
    fun isReady(): Boolean = runCatching { SdkCore.getInstance().application }.isSuccess
}

/** Where SportUtils keeps the watch's sport sync state. */
object SportPreferences {
    fun setSyncState(state: Int) = com.jieli.component.utils.PreferencesHelper
        .getSharedPreferences(HealthApplication.getContext()).edit().putInt("sport_sync_state", state).apply()
}
fun AppConfig.preferences() = SportPreferences
val ChartSettings.avatarSettings get() = AvatarDefaults
/** The placeholder the start page shows the avatar with. */
val AvatarDefaults.mineRadius get() = placeholder()
