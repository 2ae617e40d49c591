/*
 * Declares a home activity that extends BaseHomeActivity and supplies its four tab fragments.
 */
package com.ui.newwear.cn.page.home

import androidx.fragment.app.Fragment
import unnamed.BaseHomeActivity
import unnamed.FirstTabFragment
import unnamed.FourthTabFragment
import unnamed.SecondTabFragment
import unnamed.ThirdTabFragment

class NewWearCn707HomeActivity : BaseHomeActivity() {

    /**
     * Initialized at construction, so each activity instance creates its own fragments once, in
     * first-to-fourth order.
     */
    override val fragments: Array<Fragment> = arrayOf(
        FirstTabFragment.newInstance(),
        SecondTabFragment.newInstance(),
        ThirdTabFragment.newInstance(),
        FourthTabFragment.newInstance()
    )
}
