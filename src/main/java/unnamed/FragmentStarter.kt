package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/** Opens the device page's sub-pages in ContentActivity, from the host fragment. */
class FragmentStarter(val host: Fragment) {
    private fun open(name: String?, args: Bundle? = null) = ContentActivity.start(host.requireContext(), name, args)

    /** The remembered-watch page of a record. */
    fun start(record: MiviRaDeviceRecord) = open(HistoryDeviceFragment::class.java.canonicalName, Bundle().apply { putParcelable("history_record", record) })

    /** Alarms. */
    fun openAlarms() = open("unnamed.AlarmFragment")

    /** Health settings. */
    fun openHealthSettings() = open(HealthSettingsFragment::class.java.canonicalName)

    /** Message-notification sync settings. */
    fun openMessageSync() = open("unnamed.SyncFragment")

    /** More settings of the watch. */
    fun openMoreSettings() = ChartSettings.activityRouter?.deviceActivity?.let { open(it.canonicalName) }

    /** Firmware upgrade of the watch (sn, mac). */
    fun openFirmwareUpgrade(sn: String, mac: String) = open("unnamed.MiviRaUpgradeFragment", Bundle().apply {
        putString("sn", sn)
        putString("mac", mac)
    })
}
