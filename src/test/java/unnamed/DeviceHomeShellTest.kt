package unnamed

import androidx.fragment.app.FragmentActivity
import com.ui.newwear.cn.page.home.NewWearCn707HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BackendServer

/** The other version's home shell (in the manifest) is the build's shell with the build's four tabs. */
@RunWith(RobolectricTestRunner::class)
class DeviceHomeShellTest {
    private val server = BackendServer().start().useForApp()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun shellOpensWithTheHealthSportMineAndSettingsTabs() {
        server.signIn("13800000150")
        val home: FragmentActivity = Robolectric.buildActivity(NewWearCn707HomeActivity::class.java).setup().get()
        val tabs = (home as NewWearCn707HomeActivity).fragments.map { it.javaClass }
        assertEquals(listOf(NewWearHealthFragment::class.java, HomeTabsFragment::class.java, ProfileFragment::class.java, SettingsFragment::class.java), tabs)
        assertEquals(2, home.binding.viewPager.currentItem)
    }
}
