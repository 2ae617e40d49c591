package unnamed

import androidx.fragment.app.Fragment

/**
 * The home shell of the other app version (NewWearCn707HomeActivity): the build's shell
 * (BaseTabActivity) with its tab pages given as the fragments property.
 */
abstract class BaseHomeActivity : BaseTabActivity() {
    abstract val fragments: Array<Fragment>

    override fun getTabFragments(): Array<Fragment> = fragments
}

/** That shell's four tabs are the build's: health, sport, Mine and settings. */
typealias FirstTabFragment = NewWearHealthFragment
typealias SecondTabFragment = HomeTabsFragment
typealias ThirdTabFragment = ProfileFragment
typealias FourthTabFragment = SettingsFragment
