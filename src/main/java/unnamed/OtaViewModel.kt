package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jieli.jl_bt_ota.impl.OTAManager
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import kotlinx.coroutines.launch

/**
 * The upgrade page's work for one watch (sn, mac): asks the server for newer firmware for the
 * version the watch reports, downloads the package (MD5 checked by OTAHelper), and upgrades the
 * watch through the OTA library; each step is posted to prepareState.
 */
class OtaViewModel(private val sn: String, private val mac: String) : ViewModel() {

    class Factory(private val sn: String, private val mac: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OtaViewModel(sn, mac) as T
    }

    private val watchManager = WatchManager.getInstance()
    private val otaManager = OTAManager()
    val prepareState = OtaLiveData<OtaProgressState>()
    val otaInitState = OtaLiveData<Boolean>()
    val batteryLevel = MutableLiveData<Int?>()
    val titleLiveData = MutableLiveData<String>()
    val networkModuleVersionLiveData = MutableLiveData<String?>()
    var currentOtaFlag: OtaFlag? = null
        private set
    private var downloading = false
    private var upgrading = false

    /** The module the offered or running upgrade is for. */
    val otaTarget: OtaModule
        get() = ((prepareState.value as? OtaProgressState.UpgradeAvailable)?.source ?: offered?.source)
            .let { if (it == UpgradeSource.Network) OtaModule.Network else OtaModule.Watch }
    private var offered: OtaProgressState.UpgradeAvailable? = null

    /** What the watch reports about its firmware; null while no watch is connected. */
    val deviceInfo: TargetInfoResponse? get() = otaManager.getDeviceInfo()

    init {
        otaInitState.value = watchManager.isConnected
    }

    fun updateOtaFlag(flag: OtaFlag?) {
        currentOtaFlag = flag
    }

    fun isDownloading() = downloading

    fun isUpgrading() = upgrading

    /** Shows the watch's version, then reads its battery (the page goes on from 30 %). */
    fun checkUpdate() {
        val info = deviceInfo ?: return
        titleLiveData.value = info.versionName
        networkModuleVersionLiveData.value = OtaHelper.getNetworkVersion(watchManager, watchManager.connectedDevice)
        batteryLevel.value = info.quantity
    }

    /** The upgrade button: the battery is read again before going on. */
    fun startUpgrade() {
        batteryLevel.value = deviceInfo?.quantity ?: return
    }

    fun getUpgradeConfig(state: OtaProgressState.UpgradeAvailable): UpgradeConfig? = state.config

    fun cancelUpgrade() {
        OtaLog.logger.log(Log.INFO, "upgrade declined: $offered")
    }

    /** Checks for newer firmware, or, once one is offered, downloads it and upgrades the watch. */
    fun prepareOta() {
        val available = prepareState.value as? OtaProgressState.UpgradeAvailable
        if (available != null) download(available) else query()
    }

    private fun query() {
        val info = deviceInfo ?: return
        viewModelScope.launch {
            val firmware = OtaHelper.queryFirmwareUpgradeConfig(info.versionCode, sn, mac)
            val network = OtaHelper.query4gUpgradeConfig(watchManager, watchManager.connectedDevice, sn)
            val state = firmware.getOrNull()?.let { OtaProgressState.UpgradeAvailable(UpgradeSource.Local, it) }
                ?: network.getOrNull()?.let { OtaProgressState.UpgradeAvailable(UpgradeSource.Network, it) }
            offered = state
            prepareState.value = state
                ?: OtaProgressState.CheckResult(if (firmware.isFailure) OtaResult.Failure else OtaResult.Success)
        }
    }

    private fun download(available: OtaProgressState.UpgradeAvailable) {
        if (downloading || upgrading) return
        val context = SdkCore.getInstance().context
        val info = deviceInfo
        val module = if (available.source == UpgradeSource.Network) OtaModule.Network else OtaModule.Watch
        val upgrade = OtaHelper.buildUpgradeInfo(context, mac, info?.versionName, module, available.config)
        if (upgrade == null) {
            stop(Result.Failure(-1, null))
            return
        }
        downloading = true
        OtaHelper.downloadFile(context, upgrade.url, upgrade.md5, upgrade.folderPath, upgrade.fileName,
            object : OTAHelper.DownloadListener {
                override fun onProgress(downloaded: Long, total: Long, percent: Int) {
                    prepareState.postValue(OtaProgressState.DownloadProgress(percent.toFloat()))
                }

                override fun onSuccess(localPath: String) {
                    downloading = false
                    prepareState.postValue(OtaProgressState.DownloadComplete)
                    upgrade(module, localPath)
                }

                override fun onError(errorCode: Int, message: String) {
                    downloading = false
                    stop(Result.Failure(errorCode, message))
                }
            })
    }

    private fun upgrade(module: OtaModule, path: String) {
        val stage = if (module == OtaModule.Network) OtaStage.Network else OtaStage.Firmware
        val extras = OtaState.FirmwareExtras(false)
        upgrading = true
        otaManager.startOTA(path, object : IUpgradeCallback {
            override fun onStartOTA() {
                prepareState.value = OtaProgressState.UpgradeStart(stage, extras)
            }

            override fun onProgress(type: Int, progress: Float) {
                prepareState.value = OtaProgressState.UpgradeProgress(stage, extras, progress)
            }

            override fun onStopOTA() = stop(Result.Loading)

            override fun onCancelOTA() = stop(Result.Pending)

            override fun onError(error: BaseError) = stop(Result.Failure(error.code, error.message))
        })
    }

    private fun stop(result: Result) {
        upgrading = false
        offered = null
        prepareState.postValue(OtaProgressState.UpgradeStop(result, OtaState.FirmwareExtras(false)))
    }

    /** Errors the watch's OTA reports (0x4000..0x4FFF), as opposed to download errors. */
    fun isDeviceError(code: Int) = code in 0x4000..0x4FFF

    fun resetOta(target: OtaModule) {
        OtaLog.logger.log(Log.INFO, "reset OTA of $target")
        otaManager.cancelOTA()
    }

    fun release() {
        otaManager.release()
    }
}
