/*
 * A view model that forwards sync flags and path changes straight to MessageSyncManager, keeping
 * no state of its own.
 */
package unnamed

class WatchSettingsHelper : DeviceViewModel() {
    fun isSyncEnabled(): Boolean {
        return MessageSyncManager.isSyncEnabled()
    }

    fun isAutoSyncEnabled(): Boolean {
        return MessageSyncManager.isAutoSyncEnabled()
    }

    /**
     * Null or empty paths are ignored; removePath applies the same rule.
     */
    fun addPath(path: String?) {
        if (!path.isNullOrEmpty()) {
            MessageSyncManager.addPath(path)
        }
    }

    fun setSyncEnabled(enabled: Boolean) {
        MessageSyncManager.setSyncEnabled(enabled)
    }

    fun removePath(filePath: String?) {
        if (!filePath.isNullOrEmpty()) {
            MessageSyncManager.removePath(filePath)
        }
    }

    fun setAutoSyncEnabled(enabled: Boolean) {
        MessageSyncManager.setAutoSyncEnabled(enabled)
    }

    // The names the settings pages (BaseSettingFragment's viewModel) call them by.
    fun isSupported() = isSyncEnabled()
    /**
     * Each alias below calls the method named on its right-hand side and nothing more.
     */
    fun setFlag(enabled: Boolean) = setSyncEnabled(enabled)
    fun isReady() = isAutoSyncEnabled()
    fun setEnabled(enabled: Boolean) = setAutoSyncEnabled(enabled)
    fun addItem(path: String?) = addPath(path)
    fun setPath(path: String?) = removePath(path)
}
