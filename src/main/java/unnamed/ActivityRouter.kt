package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Each getter returns a class bounded by the listed supertype: map and home are activities, the
 * others pages that ContentActivity hosts; null where the app has no such page.
 */
interface ActivityRouter {

    fun getLaunchActivity(): Class<out LaunchActivity>
    fun getHomeActivity(): Class<out Activity>?
    fun getSportActivity(): Class<out Fragment>?

    fun getOtaActivity(): Class<out Fragment>?

    fun getGuideActivity(): Class<out Fragment>?

    fun getPairActivity(): Class<out Fragment>?

    fun getDeviceActivity(): Class<out Fragment>?

    fun getMapActivity(): Class<out Activity>?

    fun getBloodOxygenActivity(): Class<out Fragment>?

    fun getMessageActivity(): Class<out Fragment>?

    fun getSleepActivity(): Class<out Fragment>?
    fun getHeartRateActivity(): Class<out Fragment>?
    fun getMineActivity(): Class<out Fragment>?
    fun getWebActivity(): Class<out Fragment>?
}

// The getters as the callers read them, as properties
val ActivityRouter.launchActivity get() = getLaunchActivity()
val ActivityRouter.otaActivity get() = getOtaActivity()
val ActivityRouter.sportActivity get() = getSportActivity()
val ActivityRouter.guideActivity get() = getGuideActivity()
val ActivityRouter.deviceActivity get() = getDeviceActivity()
val ActivityRouter.webActivity get() = getWebActivity()
