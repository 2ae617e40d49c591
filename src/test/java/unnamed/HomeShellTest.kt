package unnamed

import android.os.Looper
import android.widget.TextView
import com.mivira.fit.StartApp
import com.ui.newwear.cn.page.home.NewWearCnHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** After a login the launcher opens the home shell, which starts on the Mine tab showing the user. */
@RunWith(RobolectricTestRunner::class)
class HomeShellTest {
    private val server = BackendServer().start()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun launcherOpensHomeOnMineTab() {
        server.useForApp().signIn("13800000031")
        server.account("13800000031")!!.profile.addProperty("nickName", "Runner")

        val home = StartApp.startToFirstScreen(server) as NewWearCnHomeActivity

        assertEquals(2, home.binding.viewPager.currentItem)
        assertEquals(NavItemIds.thirdTab, home.binding.bottomNavigation.selectedItemId)
        // The Mine tab shows the nickname the server's getMyData returns.
        val end = System.currentTimeMillis() + 10_000
        val name = { home.findViewById<TextView>(R.id.profile_name).text.toString() }
        while (name() != "Runner" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("Runner", name())
    }
}
