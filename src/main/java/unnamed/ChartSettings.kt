package unnamed

/**
 * The app's settings holder, asked for under several names (ChartSettings, AppSettings,
 * AppModules, AppInfoProvider). The application sets its router at start.
 */
object ChartSettings {

    @JvmStatic
    var activityRouter: ActivityRouter? = null

    val router: ActivityRouter? get() = activityRouter

    @JvmName("activityRouterOf") fun getActivityRouter(): ActivityRouter? = activityRouter
    @JvmName("routerOf") fun router(): ActivityRouter? = activityRouter
    @JvmName("routerV2") fun getRouter(): ActivityRouter? = activityRouter
    fun getPageProvider(): ActivityRouter? = activityRouter

    val homeActivity get() = activityRouter?.getHomeActivity()

    fun get() = this
    fun getInstance() = this
    fun getAppType() = AppConfig.getAppType()
    fun getAgreementInfo() = AgreementUrls
    val config get() = AppUiConfig
    @JvmName("configOf") fun getConfig() = AppUiConfig
    fun getAppInfo(): AppInfo = AppConfig
    fun getTitleProvider() = ReminderTitleProvider
    fun getAvatarConfig() = AvatarDefaults
    /** The session's logout and cache clearing (SettingsFragment's form). */
    fun getUserDataManager() = HealthApplication.obtainInstance().uiDataViewModel
    /** Keeps the unit type (0 metric, 1 imperial) under the key read at start, and applies it. */
    fun setUnitType(type: Int) {
        com.jieli.component.utils.PreferencesHelper.getSharedPreferences(HealthApplication.getContext())
            .edit().putInt("unit_converter_type", type).apply()
        UnitConverterManager.getInstance().setUnitType(type)
    }
}

typealias AppSettings = ChartSettings
typealias AppModules = ChartSettings
typealias AppInfoProvider = ChartSettings
typealias AppController = ChartSettings
