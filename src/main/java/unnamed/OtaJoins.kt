package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.mivira.sdk.bean.upgrade.UpgradeConfig

/** What the upgrade page was opened for (its ota_flag argument): a normal check, or a firmware / resource upgrade to resume. */
enum class OtaFlag(val value: Int) {
    Normal(0), Firmware(1), Resource(2);

    companion object {
        fun fromValue(value: Int): OtaFlag = values().firstOrNull { it.value == value } ?: Normal
    }
}
typealias UpgradeType = OtaFlag

/** Where an offered upgrade comes from: the watch's own firmware, or its network (4G) module's. */
enum class UpgradeSource { Local, Network }

/** The stage an upgrade is in. */
enum class OtaStage { Ready, Firmware, Resource, Network }

/** How a check for new firmware ended: done (nothing newer), or failed. */
enum class OtaResult { Success, Failure }

/** The result dialog's codes: 1 for a finished upgrade (Result.Loading's code). */
enum class OtaStopCode(val value: Int) { Success(1), Stopped(2), Failure(3) }

/** The upgrade page's steps, from the check to the end of the upgrade. */
sealed class OtaProgressState {
    /** The check found nothing to upgrade (Success) or could not be made (Failure). */
    data class CheckResult(val result: OtaResult) : OtaProgressState()

    /** A newer package is offered. */
    data class UpgradeAvailable(val source: UpgradeSource, val config: UpgradeConfig) : OtaProgressState()

    data class DownloadProgress(val progress: Float) : OtaProgressState()

    object DownloadComplete : OtaProgressState()

    data class UpgradeStart(val type: OtaStage, val extras: OtaState?) : OtaProgressState()

    data class UpgradeProgress(val type: OtaStage, val extras: OtaState?, val progress: Float) : OtaProgressState()

    /** The upgrade ended: Result.Loading when it succeeded, Pending when cancelled, Failure with why. */
    sealed class Stopped(val stopDesc: Result, val otaType: OtaState?) : OtaProgressState()

    class UpgradeStop(stopDesc: Result, otaType: OtaState?) : Stopped(stopDesc, otaType)
}

/** A LiveData the upgrade page observes for its whole life. */
class OtaLiveData<T> : MutableLiveData<T>()
typealias LiveDataObserver<T> = Observer<T>

object OtaLog {
    val logger = Logger.tag("OTA")
}

/** The upgrade page's string ids, under the names MiviRaUpgradeFragment reads them by. */
object RcspErrorHelper {
    val GOV_API_EISCONN = R.string.ota_upgrade
    val GOV_API_ENOENT = R.string.ota_downloading
    val GOV_API_ECANCELED = R.string.ota_latest
    val CHECK_UPDATE = R.string.ota_check_update
    val PREPARING = R.string.ota_preparing
    val GOV_API_ENOTSOCK = R.string.ota_resource_progress
    val UPGRADING = R.string.ota_upgrading
    val NETWORK_UPGRADING = R.string.ota_network_upgrading
    val UPGRADE_ENDED = R.string.ota_upgrade_ended
}
