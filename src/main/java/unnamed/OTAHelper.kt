/*
 * Finds out whether newer firmware exists for a watch and for its 4G network module, and fetches
 * and checks the package. quickCheckNewVersion runs the watch firmware query and the 4G query at
 * the same time and returns the configs worth acting on as a pair. buildUpgradeInfo turns one
 * config into a download target, with a local folder named after the device mac or version.
 * downloadFile then hands that target to the HTTP client. OtaDownloadCallback checks the finished
 * file's md5 and reports the outcome through a DownloadListener. Apart from the logger, the
 * members share no state.
 */
package unnamed

import kotlin.Result
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log
import com.jieli.jl_rcsp.util.WatchFileUtil
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.upgrade.NetworkUpgradeConfigResp
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import com.jieli.jl_bt_ota.util.FileUtil
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * **工具类, OTA升级辅助工具.**
 */
object OTAHelper {

    /**
     * Shared by every member, including the nested download callback.
     */
    val logger = Logger.tag("OTA")

    /** The name MiviRaDeviceManager asks for the server's newest firmware by. */
    suspend fun queryUpgradeConfig(watchManager: WatchManager, record: MiviRaDeviceRecord?) =
        quickCheckNewVersion(watchManager, record)


    /**
     * 拼接watch升级包文件夹: upgrade/<device3Mac>
     * @param context Context
     * @param device3Mac 手表3.0mac地址
     * @param deviceOtaModuleVersion 设备OTA模块版本号, mac为空时作为文件夹名
     * @return String? 文件夹路径
     */
    @JvmStatic
    fun watchOtaDir(context: Context, device3Mac: String?, deviceOtaModuleVersion: String?): String? {
        // Returns null when the base upgrade folder can't be resolved, because resolveOtaDir
        // rejects an empty base.
        val baseDir = getOrCreateDir("watch_ota_dir", context, "upgrade")
        return resolveOtaDir(baseDir, device3Mac, deviceOtaModuleVersion)
    }

    /**
     * 拼接network升级包文件夹: upgrade/network/<net4gMac>
     * @param context Context
     * @param net4gMac 4g模块mac地址
     * @param deviceOtaModuleVersion 设备OTA模块版本号, mac为空时作为文件夹名
     * @return String? 文件夹路径
     */
    @JvmStatic
    fun networkOtaDir(context: Context, net4gMac: String?, deviceOtaModuleVersion: String?): String? {
        // The network base folder sits inside the watch base folder, so a 4G module's folder never
        // shares a path with a watch's mac folder.
        val baseDir = getOrCreateDir("network_ota_dir", context, "upgrade", "network")
        return resolveOtaDir(baseDir, net4gMac, deviceOtaModuleVersion)
    }

    /**
     * 下载
     */
    fun downloadFile(
        context: Context,
        url: String,
        md5: String?, // 用于下载完成后校验
        folderPath: String,
        fileName: String,
        downloadListener: DownloadListener
    ) {
        logger.log(Log.INFO, "downloadFile : fileName = " +
                "$fileName, otaFilePath = $folderPath")
        // The download's outcome is reported only through downloadListener. The md5 goes to the
        // callback because it is checked only after the whole file is written.
        MiviRaHttpClient.getInstance().newDownloadRequest(context)
            .setFolderPath(folderPath).setFileName(fileName).setUrl(url).setBody(null)
            .send(OtaDownloadCallback(md5, downloadListener))
    }

    /**
     * 创建 UpgradeInfo 对象
     */
    fun buildUpgradeInfo(
        context: Context,
        mac: String?,
        version: String?,
        otaModule: OtaModule,
        config: UpgradeConfig?
    ): UpgradeInfo? {
        // Only the Watch and Network modules get download info. Any other module, or a missing
        // config, gives null.
        if (config == null || (otaModule != OtaModule.Watch && otaModule != OtaModule.Network)) return null
        // A null or empty download url also gives null, so every UpgradeInfo built here carries a
        // usable url.
        val url = config.apkUrl.takeUnless { it.isNullOrEmpty() } ?: return null
        val md5 = config.apkMd5
        // The local file keeps the name taken from the url.
        val name: String = WatchFileUtil.getFileName(url)

        // The else branch can only be reached by Watch, because of the check above.
        val otaFileDir = when (otaModule) {
            OtaModule.Network -> networkOtaDir(context, mac, version)
            else -> watchOtaDir(context, mac, version)
        }
        // A folder that can't be resolved gives null rather than an UpgradeInfo with an empty
        // path.
        return otaFileDir?.takeIf { it.isNotEmpty() }
            ?.let { UpgradeInfo(otaModule, url, md5, it, name) }
    }

    /**
     * 解析OTA文件夹路径
     * @param baseDir String? 基础目录路径:watchOtaDir
     * @param mac String? 设备mac地址
     * @param version String? 设备版本号
     * @return String? 最终OTA文件夹路径
     */
    fun resolveOtaDir(baseDir: String?, mac: String?, version: String?): String? {
        // Without a base folder there is nothing to append to, so the result is null.
        if (baseDir.isNullOrEmpty()) return null
        // The mac is preferred and the version is the fallback, with colons stripped from either.
        // For example, "AA:BB:CC:11:22:33" becomes "AABBCC112233".
        val cleanName = (mac.takeUnless { it.isNullOrEmpty() }
            ?: version.takeUnless { it.isNullOrEmpty() } ?: "")
                .replace(":", "")
        // If both the mac and the version are empty, no subfolder is made and the base folder is
        // used for all such devices.
        val otaDir = when {
            cleanName.isNotEmpty() -> {
                val target = File(baseDir, cleanName)
                // 文件夹创建失败时返回基础目录
                if (target.exists() || target.mkdirs()) target.absolutePath else null
            }
            else -> null
        }
        return otaDir ?: baseDir
    }

    /**
     * 判断当前版本是否需要OTA升级
     */
    fun needToOta(deviceVersion: Int, config: UpgradeConfig?): Boolean {
        // A missing server config means no upgrade.
        if (config == null) return false // 当前版本无需OTA升级
        val version = config.versionCode
        logger.log(Log.INFO, "judgeDeviceNeedToOta:: versionCode : " +
                "$deviceVersion, sever firmware version : $version")
        // A server versionCode of 0 forces an upgrade. For example, device 5 and server 7 gives
        // true, device 7 and server 7 gives false, and server 0 gives true whatever the device
        // holds.
        return deviceVersion < version || 0 == version
    }

    /**
     * 通过watch功能配置, 判断设备是否支持4G模块
     * @param watchManager WatchManager 手表SDK总管理
     * @param device BluetoothDevice 设备3.0蓝牙信息
     * @return String? 返回4G模块version
     */
    fun getNetworkVersion(watchManager: WatchManager, device: BluetoothDevice?): String? {
        if (null == device) return null
        // A missing configure or function option counts as no 4G support.
        val supportNetwork = watchManager.getWatchConfigure(device)?.functionOption
            ?.isSupportNetworkModule?:false
        // Device info is read only when 4G is supported, so an unsupported watch always yields
        // null.
        val networkInfo = watchManager.getDeviceInfo(device).takeIf { supportNetwork }?.networkInfo
        return networkInfo?.version
    }

    /**
     * 查询4G固件更新信息
     * @param watchManager WatchManager 手表SDK总管理
     * @param device BluetoothDevice 设备3.0蓝牙信息
     * @param sn String 设备sn
     * @return Result<UpgradeConfig?>
     */
    suspend fun query4gUpgradeConfig(watchManager: WatchManager, device: BluetoothDevice?, sn: String): Result<UpgradeConfig?> {
        val api = ApiClient.createDeviceApi()
        val cname = "查询4G新版本"

        // Without a current 4G version the query is skipped and reported as having no update.
        val currentVersion = getNetworkVersion(watchManager, device).takeIf { !it.isNullOrEmpty() }
            ?: return Result.success(null) // 没有当前版本号时 视为没有新版本

        // For example, "v1.9.9" becomes 199. A version with no digits becomes -1.
        val ver = parseVersionCode(currentVersion)
        Logger.tag("Debug4G").log(Log.DEBUG, "开始调用接口 : $currentVersion : $ver")

        val config = try {
            val response = api.queryNetworkUpgrade(ver, 1, sn)
            logger.log(Log.DEBUG, "查询4G新版本 response : $response")
            // Any response code other than 200 leaves config null.
            response.takeIf { it.code == 200 }?.t as NetworkUpgradeConfigResp?
        } catch (e: Exception) {
            logger.log(Log.DEBUG, "$cname exception : $e")
            return Result.success(null)
        }
        // The mapper is given the config even when it is null.
        val info = NetworkUpgradeMapper().map(config)
        // An update counts only if the mapped info has a non-empty download url.
        return if (info.hasApkUrl()) Result.success(info) else Result.success(null)
    }

    /**
     * 查询3.0固件更新信息
     * @param versionCode Int 当前固件版本号
     * @param sn String 设备sn
     * @param mac String? 设备mac地址
     * @return Result<UpgradeConfig?>
     */
    suspend fun queryFirmwareUpgradeConfig(versionCode: Int, sn: String, mac: String?): Result<UpgradeConfig?> {
        val api = ApiClient.createDeviceApi()
        val cname = "查询固件新版本"
        try {
            val code = ApkType.Firmware.code
            // Unlike the 4G query, this request passes the device mac as well as the sn.
            val response = api.queryFirmwareUpgrade(code, null, versionCode, sn, mac)
            logger.log(Log.DEBUG, "$cname response : $response")

            // Any code other than 200 means no update rather than an error.
            return when (response.code) {
                200 -> {
                    val config = response.t as UpgradeConfig?
                    if (needToOta(versionCode, config))
                        Result.success(config) else Result.success(null)
                }
                else -> Result.success(null)
            }
        } catch (e: Exception) {
            logger.log(Log.DEBUG, "$cname exception : $e")
            // Only this query turns exceptions into a failure. quickCheckNewVersion then flattens
            // that to null through getOrNull.
            return Result.failure(e)
        }
    }

    /**
     * 纯网络查询：并发请求 3.0 和 4G 的升级状态
     * @param watchManager WatchManager
     * @param record MiviRaDeviceRecord? 设备记录
     * @return Pair<UpgradeConfig?, UpgradeConfig?>? 是否有新版本
     */
    suspend fun quickCheckNewVersion(
        watchManager: WatchManager,
        record: MiviRaDeviceRecord?,
    ): Pair<UpgradeConfig?, UpgradeConfig?>? {
        // Without a record, a device or a connected Bluetooth device, no query is made and the
        // result is null.
        val device = record?.device ?: return null
        val connectedDevice = record.connectedDev ?: return null
        val deviceVersion = device.firmwareVersionCode
        val sn = device.sn
        val mac: String = device.mac

        // coroutineScope returns only after both async queries finish, and they run at the same
        // time.
        val result = coroutineScope {
            val deferred3_0 = async { queryFirmwareUpgradeConfig(deviceVersion, sn!!, mac) }
            val deferred4g = async { query4gUpgradeConfig(watchManager, connectedDevice, sn!!) }

            val result3_0 = deferred3_0.await()
            val result4g = deferred4g.await()

            val config3_0 = result3_0.getOrNull()
            // needToOta is applied again to the watch result, which was already filtered inside
            // queryFirmwareUpgradeConfig.
            val needUpgrade = needToOta(deviceVersion, config3_0)

            val config4g = result4g.getOrNull()
            val has4gUpgrade = config4g.hasApkUrl()
            // The first slot is watch firmware and the second is 4G. A slot is null when there is
            // no update or the query failed.
            Pair(if (needUpgrade) config3_0 else null, if (has4gUpgrade) config4g else null)
        }
        Logger.tag("Debug4G").log(Log.DEBUG, "quickCheck 是否有新版本 : $result")
        return result
    }

    /**
     * 下载进度监听器
     */
    interface DownloadListener {
        /**
         * percent is computed by the callback as a whole number from 0 to 100. For example, 512 of
         * 2048 bytes gives 25.
         */
        fun onProgress(downloaded: Long, total: Long, percent: Int)
        fun onSuccess(localPath: String)
        fun onError(errorCode: Int, message: String)
    }

    /**
     * 下载 OTA 固件升级包
     * @param md5 固件升级包md5
     * @param listener 下载状态监听回调
     */
    private class OtaDownloadCallback(
        private val md5: String?,
        private val listener: DownloadListener
    ) : BaseDataSource() {
        override fun onStart() {
            logger.log(Log.DEBUG, "开始下载固件升级包")
        }
        override fun onEnd() {
            logger.log(Log.DEBUG, "下载固件升级包结束")
        }
        override fun onProgress(cur: Long, total: Long) {
            // Integer division rounds down, so 2047 of 2048 bytes still reports 99.
            val pro = (cur * 100 / total).toInt()
            logger.log(Log.INFO, "下载Progress : $pro")
            listener.onProgress(cur, total, pro)
        }
        override fun onFailure(throwable: Throwable?) {
            // A failure with no message is reported as a network error, always with code -1.
            val message = throwable?.message ?: "网络异常"
            logger.log(Log.ERROR, "download 固件升级包失败 : -1 : $message")
            listener.onError(-1, message)
        }
        override fun onComplete(result: DownloadResult?) {
            logger.log(Log.INFO, "下载固件升级包完毕 : $result")
            // A null result ends the download silently, without calling the listener.
            result ?: return
            val path = File(result.folderPath, result.fileName)
            val filePath = path.absolutePath
            // Verification passes when no md5 was given or the check itself throws, so only a real
            // mismatch fails.
            val isValidate = verifyFileMd5(path, md5)
            logger.log(Log.INFO, "下载固件升级包成功 : $filePath : , md5检查 : $isValidate")
            if (isValidate) {
                listener.onSuccess(filePath!!)
            } else {
                // A mismatched file is deleted before error 4113 is reported, so no corrupt
                // package stays in the folder.
                FileUtil.deleteFile(path)
                val message = "安装包损坏, 请确认网络安全后重新下载"
                listener.onError(4113, message)
            }
        }
    }

    /**
     * 校验文件md5
     * @param file 需要校验的文件
     * @param md5 期望的md5 (api返回的)
     * @return false:md5不匹配, true:匹配或未校验
     */
    fun verifyFileMd5(file: File, md5: String?): Boolean {
        val target = file.absolutePath
        // With no expected md5 the file is accepted without reading it.
        if (md5.isNullOrEmpty()) return true
        try {
            val localMd5: String = Md5Util.getFileMD5(file)
            // The comparison ignores case, so a hash in upper or lower hex both match.
            val matched = md5.equals(localMd5, ignoreCase = true)
            return matched
        } catch (e: Exception) {
            // A failure while hashing is logged and the file is still accepted by the return
            // below.
            logger.log(Log.INFO, "$target --> md5检查异常 : ${e.message}")
        }
        return true
    }

    /**
     * 4G版本信息是否包含apk下载地址
     */
    fun UpgradeConfig?.hasApkUrl(): Boolean {
        Logger.tag("Debug4G").log(Log.DEBUG, "4G版本信息 : $this")
        // A null receiver or a null url counts as no url. Every call is also logged.
        return (this?.apkUrl ?: "").length > 0
    }

    /**
     * 解析版本号
     * @param version 版本号字符串 eg. "v1.9.9"
     * @return Long 版本号 如: 199
     */
    fun parseVersionCode(version: String?): Long {
        // Null, empty or whitespace-only input gives -1.
        if (version.isNullOrBlank()) return -1
        try {
            // All non-digit characters are dropped and the remaining digits are joined. "v1.9.9"
            // gives 199 and "1.10.2" gives 1102, so different version formats can compare
            // inconsistently.
            val versionCode = version
                .filter { it.isDigit() }
                .toString()
                .toLong()
            return versionCode
        } catch (e: Exception) {}
        // A string with no digits, or digits too long for a Long, makes toLong throw, and the
        // result is -1.
        return -1
    }

}

/**
 * Lets callers use either spelling for the same object.
 */
typealias OtaHelper = OTAHelper

/** The nested folder (e.g. upgrade/network) in the app's files, made if needed; null if it can't be. */
private fun getOrCreateDir(tag: String, context: Context, vararg names: String): String? =
    StorageUtils.getDirPath(tag, context, names.joinToString(File.separator))
