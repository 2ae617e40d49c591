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

// The record detail's forms.
val ChartSettings.shareDiff: com.mivira.fit.share.AbstractShareDiff get() = com.mivira.fit.share.ShareDiffNo
fun <T : android.os.Parcelable> android.os.Bundle.getParcelableArg(key: String, type: Class<T>): T? =
    androidx.core.os.BundleCompat.getParcelable(this, key, type)
fun getDateFormat(pattern: String) = CommonUtils.getDateFormat(pattern)
fun android.view.View.captureBitmap(): android.graphics.Bitmap =
    android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888).also { draw(android.graphics.Canvas(it)) }
fun ChatHelper.loadImage(url: String?, fragment: androidx.fragment.app.Fragment, imageView: android.widget.ImageView, delay: Int, loadingResId: Int) =
    loadImage(url, fragment, imageView, delay, loadingResId)
/** A sport's duration in seconds as h:mm:ss. */
fun CalendarUtils.getSportTime(seconds: Int) = String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
