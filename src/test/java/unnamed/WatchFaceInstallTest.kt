package unnamed

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** Installing a face from the warehouse's Custom tab (the server's catalogue), and what stops an install. */
@RunWith(RobolectricTestRunner::class)
class WatchFaceInstallTest {
    private val f = WarehouseFixture(BackendServer().start().useForApp())

    @After
    fun tearDown() = f.end()

    /** The Custom tab's face grid, once the catalogue shows. */
    private fun customFaces(activity: FragmentActivity, page: WatchFaceSelectorPage): RecyclerView {
        page.binding.viewPager.currentItem = 1
        val tab = await { f.findTab<CustomFaceFragment>(activity) }
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.rv_style_faces)
        return await { grid.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
    }

    private fun picker(page: WatchFaceSelectorPage) =
        awaitRunning { page.childFragmentManager.findFragmentByTag(WatchFaceSelectDialog::class.java.canonicalName)?.takeIf { it.view != null } }

    private fun failureMessage(page: WatchFaceSelectorPage) =
        awaitRunning { (page.childFragmentManager.findFragmentByTag("install_watch_face_failed_tip_dialog") as? TipDialog)?.builder?.message }

    @Test
    fun installsACatalogueFaceThenReplacesOneAtTheLimit() {
        f.faceOnWatch(1)
        f.faceOnWatch(2)
        f.catalog.add("uuid-8", "watch8", "Face 8")
        f.catalog.add("uuid-9", "watch9", "Face 9", style = 2, styleName = "Sport")
        f.connect("13800001300", faceLimit = 3)
        val (activity, page) = f.open(2)

        // Below the limit the face goes straight to the watch: downloaded, checked, sent, reported.
        f.tapFace(customFaces(activity, page), "uuid-8")
        awaitRunning { f.files.paths.takeIf { "/WATCH8" in it } }
        awaitRunning { f.catalog.downloads.firstOrNull { it.second == "uuid-8" } }
        awaitRunning { page.viewModel.faceRepo()!!.data.localList.takeIf { it.size == 3 } }

        // At the limit the picker asks which face the new one replaces.
        val tab = f.findTab<CustomFaceFragment>(activity)!!
        tab.requireView().findViewById<RecyclerView>(R.id.rv_face_styles).let { styles ->
            styles.measure(0, 0); styles.layout(0, 0, 1080, 200)
            styles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        f.tapFace(customFaces(activity, page), "uuid-9")
        f.tapFace(picker(page).requireView().findViewById(IdRes.rvInstalled), "uuid-1")
        awaitRunning { f.files.paths.takeIf { "/WATCH9" in it && "/WATCH1" !in it } }
    }

    @Test
    fun aWatchWithoutRoomOffersThePicker() {
        f.faceOnWatch(1)
        f.faceOnWatch(2)
        f.catalog.add("uuid-8", "watch8", "Face 8")
        f.files.setCapacity(2 * 8192L + 4096)
        f.connect("13800001301")
        val (activity, page) = f.open(2)
        f.tapFace(customFaces(activity, page), "uuid-8")
        val tip = picker(page).requireView().findViewById<TextView>(IdRes.tvTip).text.toString()
        assertEquals(true, tip.startsWith(f.app.getString(R.string.watch_space_insufficient)))
        assertFalse("/WATCH8" in f.files.paths)
    }

    @Test
    fun aDownloadWhoseMd5DiffersIsNotSent() {
        f.faceOnWatch(1)
        f.faceOnWatch(2)
        f.catalog.add("uuid-8", "watch8", "Face 8").md5 = "00000000000000000000000000000000"
        f.connect("13800001302")
        val (activity, page) = f.open(2)
        f.tapFace(customFaces(activity, page), "uuid-8")
        assertEquals(f.app.getString(R.string.watch_face_error_code_5), failureMessage(page))
        assertFalse("/WATCH8" in f.files.paths)
    }

    @Test
    fun aWatchDisconnectedDuringTheInstallGetsNoFace() {
        f.faceOnWatch(1)
        f.faceOnWatch(2)
        f.catalog.add("uuid-8", "watch8", "Face 8")
        f.connect("13800001303")
        val (activity, page) = f.open(2)
        val hold = java.util.concurrent.CountDownLatch(1).also { f.catalog.hold = it }
        f.tapFace(customFaces(activity, page), "uuid-8")
        // The link drops while the face file is downloading.
        awaitRunning { f.catalog.fileRequests.firstOrNull() }
        f.watch.disconnect()
        hold.countDown()
        // The page tells the link is lost, and the transfer fails.
        awaitRunning { activity.supportFragmentManager.findFragmentByTag("btDisconnected") }
        failureMessage(page)
        assertFalse("/WATCH8" in f.files.paths)
    }
}
