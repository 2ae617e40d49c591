package unnamed

/**
 * Every value here is a constant returned unchanged on each call.
 */
object AppConfig : AppInfo {
    override fun getApplicationId() = "com.mivira.fit"

    override fun getVersionName() = "2.3.0"

    override fun getAppType() = 1

    override fun getVersionCode() = 150

    override fun isDebug() = true

    fun getAgreement() = AgreementUrls
    fun getAgreementInfo() = AgreementUrls
    fun getAgreementUrls() = AgreementUrls
    val instance: AppConfig get() = this
    fun current() = this
    val appType: Int @JvmName("appType") get() = getAppType()
    /** The ongoing health notification, updated with today's totals. */
    fun notificationBar() = HealthNotificationBar
    /** SettingsFragment's form, getFeatureConfig().isAccountEnabled(): the app always has accounts. */
    fun getFeatureConfig() = this
    fun isAccountEnabled() = true
}
