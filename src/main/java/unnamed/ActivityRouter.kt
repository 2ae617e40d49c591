package unnamed

/**
 * Each getter returns a class bounded by the listed supertype, and several of those supertypes are
 * fragment classes.
 */
interface ActivityRouter {

    fun getLaunchActivity(): Class<out LaunchActivity>
    fun getHomeActivity(): Class<out HomeActivity>
    fun getSportActivity(): Class<out BaseScanFragment>

    fun getOtaActivity(): Class<out BaseActivity>

    fun getGuideActivity(): Class<out GuideActivity>

    fun getPairActivity(): Class<out BaseRunningFragment>

    fun getDeviceActivity(): Class<out ContactPickerFragment>

    fun getMapActivity(): Class<out BaseFragment4>

    fun getBloodOxygenActivity(): Class<out AlarmListFragment>

    fun getMessageActivity(): Class<out AboutFragment>

    fun getSleepActivity(): Class<out ContactPickerFragment>
    fun getHeartRateActivity(): Class<out BaseOtaFragment>
    fun getMineActivity(): Class<out PermissionHostFragment>
    fun getWebActivity(): Class<out FragmentBase>
}
