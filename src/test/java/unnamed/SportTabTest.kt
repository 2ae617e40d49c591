package unnamed

import android.os.Looper
import com.jieli.healthaide.ui.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The sport tab in the home shell: one start page per sport type, and the header's add-device button. */
@RunWith(RobolectricTestRunner::class)
class SportTabTest {
    private val server = BackendServer().start().useForApp()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun tabsFollowSportTypesAndHeaderStartsAddDevice() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = HomeTabsFragment.newInstance()
        home.supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = HomeTabsBinding.bind(tab.requireView())

        val types = SportTypeRegistry.getTypes()
        assertEquals(types.size, binding.tabLayout.tabCount)
        types.forEachIndexed { i, type ->
            val name = home.getString(type.nameRes)
            assertEquals(name, binding.tabLayout.getTabAt(i)!!.text)
            binding.viewPager.setCurrentItem(i, false)
            shadowOf(Looper.getMainLooper()).idle()
            val page = tab.childFragmentManager.findFragmentByTag("f$i") as ProjectFragment
            assertEquals(name, page.binding.h.text.toString())
        }

        binding.header.backButton.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, started.component!!.className)
        assertEquals("unnamed.AddDeviceFragment", started.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
    }
}
