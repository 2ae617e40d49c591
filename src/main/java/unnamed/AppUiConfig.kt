package unnamed

/** The app's server address and icon, asked for as AppInfoProvider.config / ChartSettings.getConfig(). */
object AppUiConfig {
    /** Ends with "/"; the chat requests append their paths to it. */
    val baseUrl: String get() = ApiUrlConfig.apiBaseUrl

    /** The app icon, also the small icon of its notifications. */
    fun getIconRes() = R.drawable.launcher_logo

    /** The location source of AddressDispatcher. */
    fun createClient() = LocationClient()
}
