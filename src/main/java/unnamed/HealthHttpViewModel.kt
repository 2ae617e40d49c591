package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import kotlinx.coroutines.launch

/** The newest app version on the server: its version code and its upgrade config. */
typealias VersionCheckResult = Pair<Int, UpgradeConfig?>

/** Asks the server for the newest app version; liveData holds the answer. */
class HealthHttpViewModel(application: Application) : BaseViewModel2(application) {
    val liveData = MutableLiveData<VersionCheckResult>()

    fun refresh() {
        val app = getApplication<Application>()
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt()
        viewModelScope.launch {
            try {
                val response = ApiClient.createDeviceApi().queryFirmwareUpgrade(ApkType.Android.code, null, versionCode, "", null)
                val config = response.t
                if (response.code == 200 && config != null) liveData.value = Pair(config.versionCode, config)
            } catch (e: Exception) {
                LogFactory.tag("Upgrade").log(Log.ERROR, "查询APP新版本异常", e)
            }
        }
    }
}
