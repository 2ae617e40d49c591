/*
 * Supplies the base tab activity with its four tab fragments (health, home tabs, profile and
 * settings) through getTabFragments.
 */
package com.ui.newwear.cn.page.home

import androidx.fragment.app.Fragment
import unnamed.BaseTabActivity
import unnamed.HomeTabsFragment
import unnamed.NewWearHealthFragment
import unnamed.ProfileFragment
import unnamed.SettingsFragment

class NewWearCnHomeActivity : BaseTabActivity(){
    override fun getTabFragments(): Array<Fragment> {
        return fragments
    }

    /**
     * Created once per activity instance when it is constructed; getTabFragments hands back this
     * same array each time, in this order.
     */
    private val fragments: Array<Fragment> = arrayOf(
        NewWearHealthFragment.newInstance(),
        HomeTabsFragment.newInstance(),
        ProfileFragment.newInstance(),
        SettingsFragment.newInstance(),
    )
}
