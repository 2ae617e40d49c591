package com.mivira.fit

import android.app.Activity
import androidx.fragment.app.Fragment
import com.ui.newwear.cn.page.home.NewWearCnHomeActivity
import unnamed.ActivityRouter
import unnamed.UserInfoFragment

/**
 * The app's router: the home activity (reached as map and home) and the pages
 * ContentActivity hosts. A page the app does not have (yet) is null, and its caller opens nothing.
 */
class MiviRaActivityRouter : ActivityRouter {
    // The sport records page (the sport tab's RECORDS opens it).
    override fun getLaunchActivity() = unnamed.LaunchActivity::class.java
    // The home shell.
    override fun getHomeActivity(): Class<out Activity>? = NewWearCnHomeActivity::class.java
    override fun getMapActivity(): Class<out Activity>? = getHomeActivity()
    // The first-login profile page.
    override fun getOtaActivity(): Class<out Fragment>? = UserInfoFragment::class.java
    override fun getSportActivity(): Class<out Fragment>? = null
    // The personal-info page (the Mine tab's user card opens it).
    override fun getGuideActivity(): Class<out Fragment>? = unnamed.PersonalInfoFragment::class.java
    override fun getPairActivity(): Class<out Fragment>? = null
    // The watch contact list (the device page's Contacts action opens it).
    override fun getDeviceActivity(): Class<out Fragment>? = unnamed.ContactLayoutFragment::class.java
    override fun getBloodOxygenActivity(): Class<out Fragment>? = null
    override fun getMessageActivity(): Class<out Fragment>? = null
    override fun getSleepActivity(): Class<out Fragment>? = null
    override fun getHeartRateActivity(): Class<out Fragment>? = null
    override fun getMineActivity(): Class<out Fragment>? = null
    // The About page (the Mine tab's About row opens it).
    override fun getWebActivity(): Class<out Fragment>? = unnamed.AboutPageFragment::class.java
}
