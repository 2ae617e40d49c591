package unnamed

/** MessageSyncManager's forms of AppConfig and the watch link. */
fun AppConfig.getInstance() = this
fun AppConfig.getPackageName() = getApplicationId()
val WatchManager.isUpdating: Boolean get() = isOtaInProgress
