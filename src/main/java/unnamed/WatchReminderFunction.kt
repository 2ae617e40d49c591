/*
 * Adds a reminder entry to the health settings list when the latest cached device record reports
 * reminder support. A click on that entry opens the reminder screen.
 */
package unnamed

import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.data.WatchFuncSupport

class WatchReminderFunction : HealthSettingsFragment() {

    override fun getOtherItems(): List<SettingItem>? {
        val record = MiviRaDeviceCache.getLatestRecord()
        val device = record?.device
        // With no cached record or device, an empty flag string is checked instead.
        val isWatchFaceSearchSupported = device?.watchFuncOnOff ?: ""
        val isSupported = MiviRaDeviceHelper.isFuncSupported(
            WatchFuncSupport.Reminder, isWatchFaceSearchSupported
        )
        if (isSupported) {
            val item = SettingItem()
            item.setId(100)
            item.setName(getString(R.string.func_reminder))
            item.setShowArrow(true)
            item.setShowSwitch(false)
            item.setValue("")
            return listOf(item)
        }
        // Null means no extra items are shown.
        return null
    }

    override fun enableClick(id: Int): Boolean {
        // Id 100 links this handler to the item built in getOtherItems. Other ids go to the base
        // class.
        if (id == 100) {
            ContentActivity.startContentActivity(requireContext(), ReminderFragment::class.java.canonicalName)
            return true
        }
        return super.enableClick(id)
    }

    companion object
}
