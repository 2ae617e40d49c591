package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.navi.AMapNavi
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchCapture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The device page's MapNavigation action: places searched, a route, and navigation shown on the watch. */
@RunWith(RobolectricTestRunner::class)
class MapNavigationTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        AMapNavi.destroy()
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedWatchCapture.reset()
        server.stopForApp()
    }

    /** Opens the map host as the device page's MapNavigation action does. */
    private fun openMap(mobile: String): FragmentActivity {
        server.signIn(mobile)
        watch.connect()
        await { DeviceManager2.getInstance().isWatchSystemOk().takeIf { it } }
        ContentActivity.z(app, MapFragment::class.java.canonicalName)
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
    }

    /** Types into a place field and returns the search's rows. */
    private fun search(page: FragmentActivity, field: Int, keyword: String): List<TextView> {
        page.findViewById<EditText>(field).apply { requestFocus(); setText(keyword) }
        shadowOf(Looper.getMainLooper()).idle()
        val list = page.findViewById<RecyclerView>(R.id.navi_poi_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun routeBetweenSearchedPlacesIsNavigatedOnWatch() {
        val page = openMap("13800000305")
        search(page, R.id.navi_src, "west").first { it.text == "West Lake" }.performClick()
        search(page, R.id.navi_dest, "library").single().performClick()
        assertEquals("West Lake", page.findViewById<EditText>(R.id.navi_src).text.toString())
        assertEquals("City Library", page.findViewById<EditText>(R.id.navi_dest).text.toString())

        page.findViewById<View>(R.id.navi_start).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Navigation reports a step of the route a second; the watch shows them.
        await { SimulatedWatchCapture.isNavigating() }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(AMapNavi.STEPS.toLong()))
        val steps = SimulatedWatchCapture.getNaviInfos()
        assertEquals(AMapNavi.STEPS, steps.size)
        assertEquals(true, SimulatedWatchCapture.isNavigating())
        assertEquals(true, steps.last().endsWith("next=Destination"))

        // At the destination the page says so; its OK ends the navigation on the watch.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findText("You have arrived")
        dialog.findText("OK").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        await { !SimulatedWatchCapture.isNavigating() }
    }

    private fun View.findText(text: String): View = if (this is TextView && this.text.toString() == text) this
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { runCatching { g.getChildAt(it).findText(text) }.getOrNull() } }
            ?: throw AssertionError("no \"$text\" shown")

    @Test
    fun searchFindingNothingListsNoPlace() {
        val page = openMap("13800000306")
        assertEquals(0, search(page, R.id.navi_src, "no such place").size)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.navi_poi_layout).visibility)
    }
}
