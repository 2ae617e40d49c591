/*
 * Mutable upgrade status holder; config and progress are read-only aliases of message and
 * otaProgress.
 */
package unnamed

import com.jieli.jl_bt_ota.model.base.BaseError
import com.mivira.sdk.bean.upgrade.UpgradeConfig

data class DownloadApkState(
    var state: UpgradeState = UpgradeState.Idle, // 升级状态
    var message: UpgradeConfig? = null,
    var otaProgress: Float = 0f,
    var stopResult: StopResult = StopResult.None,
    var error: BaseError? = null
) {
    // AboutFragment's names for message and otaProgress
    val config get() = message
    val progress get() = otaProgress
}
