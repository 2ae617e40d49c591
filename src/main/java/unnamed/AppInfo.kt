package unnamed

/** The app's identity: id, version, type (AppType code) and debug flag. */
interface AppInfo {
    fun getApplicationId(): String
    fun getVersionName(): String
    fun getAppType(): Int
    fun getVersionCode(): Int
    fun isDebug(): Boolean
    val appTypeCode: Int get() = getAppType()
    fun getPackageName() = getApplicationId()
}
