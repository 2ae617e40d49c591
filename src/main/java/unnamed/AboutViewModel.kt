package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jieli.jl_bt_ota.model.base.BaseError
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * The About page's app update: the check against the server (a newer version: Prepare with its
 * config; none: Idle after a successful check), then the APK's download (Download with progress,
 * Stop with the result); apkFile holds the downloaded APK.
 */
class AboutViewModel(application: Application) : AndroidViewModel(application) {
    val upgradeState = MutableLiveData<DownloadApkState>()
    val apkFile = MutableLiveData<File>()
    private var config: UpgradeConfig? = null

    /** The page's data: the newest version on the server (the update entry's badge). */
    fun loadData() = SdkCore.getInstance().healthHttpViewModel.refresh()

    fun checkUpgrade() {
        viewModelScope.launch {
            try {
                val response = ApiClient.createDeviceApi()
                    .queryFirmwareUpgrade(ApkType.Android.code, null, AppConfig.getVersionCode(), "", null)
                val newer = response.t?.takeIf { response.code == 200 && it.versionCode > AppConfig.getVersionCode() }
                config = newer
                upgradeState.value = if (newer != null) DownloadApkState(UpgradeState.Prepare, newer)
                else DownloadApkState(UpgradeState.Idle, stopResult = StopResult.Success)
            } catch (e: Exception) {
                upgradeState.value = DownloadApkState(UpgradeState.Stop, stopResult = StopResult.Failed, error = BaseError(-1, e.message))
            }
        }
    }

    /** Downloads the offered APK into the app's files, reporting progress (0-100). */
    fun startDownload() {
        val config = config ?: return
        val app = getApplication<Application>()
        val file = File(app.getExternalFilesDir("apk") ?: app.filesDir, "app_${config.versionCode}.apk")
        upgradeState.value = DownloadApkState(UpgradeState.Download, config)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    OkHttpClient().newCall(Request.Builder().url(config.apkUrl).build()).execute().use { response ->
                        if (!response.isSuccessful) throw Exception("HTTP ${response.code}")
                        val body = response.body!!
                        val total = body.contentLength()
                        file.parentFile?.mkdirs()
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var done = 0L
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    if (total > 0) upgradeState.postValue(DownloadApkState(UpgradeState.Download, config, done * 100f / total))
                                }
                            }
                        }
                    }
                }
                upgradeState.value = DownloadApkState(UpgradeState.Stop, config, 100f, StopResult.Success)
                apkFile.value = file
            } catch (e: Exception) {
                file.delete()
                upgradeState.value = DownloadApkState(UpgradeState.Stop, config, stopResult = StopResult.Failed, error = BaseError(-1, e.message))
            }
        }
    }
}

/** The page's presenter base: holds the About page's view model. */
abstract class ViewModelPresenter(private val viewModel: AboutViewModel) {
    fun getViewModel() = viewModel
    abstract fun refresh()
}

/** The About page's update steps: install the downloaded APK, start the download. */
class UpgradeDiff(private val viewModel: AboutViewModel) {
    fun installApk(file: File) {
        val context = HealthApplication.getContext()
        val uri = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".apk.provider", file)
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION or android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startDownload() = viewModel.startDownload()
}

/** The app's update steps for the About page's view model. */
fun ChartSettings.createUpgradeDiff(viewModel: AboutViewModel) = UpgradeDiff(viewModel)

/** The About page's app info: AppConfig itself. */
fun AppConfig.getAppInfo(): AppInfo = this

/** AboutFragment's form of getVersionCode(). */
val AppInfo.versionCode: Int get() = getVersionCode()

/** Installed through an app store (a store's market page can update it). */
val AppInfo.isInstalled: Boolean
    get() = HealthApplication.getContext().let { context ->
        runCatching { context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName != null }.getOrDefault(false)
    }

/** The update flow's states and how a download ended. */
enum class UpgradeState { Idle, Prepare, Download, Stop }
typealias DownloadState = UpgradeState

enum class StopResult { None, Success, Failed }

/** A badge drawn beside the update entry when a newer version is out. */
object BadgeHelper {
    fun createBadge(context: android.content.Context): android.graphics.drawable.Drawable =
        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.badge)!!.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    fun attachBadge(badge: android.graphics.drawable.Drawable, view: android.widget.TextView) {
        view.setCompoundDrawables(null, null, badge, null)
    }
}

/** The page the Mine tab's About row opens. */
class AboutPageFragment : AboutFragment()
