package unnamed

import com.mivira.sdk.bean.upgrade.NetworkUpgradeConfigResp
import com.mivira.sdk.bean.upgrade.UpgradeConfig

/** The server's network (4G) module upgrade as the app's UpgradeConfig: package URL, MD5, version, must flag. */
class NetworkUpgradeMapper {
    fun map(resp: NetworkUpgradeConfigResp?): UpgradeConfig? {
        resp ?: return null
        return UpgradeConfig().apply {
            apkName = resp.fotaName
            apkUrl = resp.fotaUrl
            apkMd5 = resp.fotaMd5
            apkVersion = resp.fotaVersion
            versionCode = resp.versionCode?.toInt() ?: 0
            packageType = resp.packageType ?: 0
            isMustFlag = resp.mustFlag == 1
        }
    }
}
