package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFiles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.FaceCatalog

/** Opens the face warehouse (WatchFaceSelectorPage, arg sn) for the signed-in account's connected simulated watch. */
class WarehouseFixture(val server: BackendServer) {
    val catalog = FaceCatalog(server)
    val app = RuntimeEnvironment.getApplication()
    val watch: SimulatedWatch = SimulatedWatch.get()
    val files: SimulatedWatchFiles = SimulatedWatchFiles.get()

    init {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** A face on the watch ("watch<n>") that the server knows as well. */
    fun faceOnWatch(n: Int, size: Int = 8192): String {
        catalog.add("uuid-$n", "watch$n", "Face $n", size = size)
        return files.putFace("watch$n", "W001", "uuid-$n", size)
    }

    /** The watch without DIY faces (the DIY tab is not in the build yet), at most faceLimit faces. */
    fun connect(mobile: String, faceLimit: Int = 8) {
        server.devices.devices[watch.serialNumber] = JsonObject().apply {
            addProperty("hasCustomWatchFace", 0)
            addProperty("faceLimitNum", faceLimit)
        }
        server.signIn(mobile)
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber && it.device.faceLimitNum == faceLimit } }
    }

    fun open(faces: Int): Pair<FragmentActivity, WatchFaceSelectorPage> {
        ContentActivity.A(app, "unnamed.WatchFaceSelectorPage", bundleOf("sn" to watch.serialNumber))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<WatchFaceSelectorPage>().single()
        await { page.viewModel.faceRepo()?.data?.localList?.takeIf { list -> list.size == faces && list.all { it.displayName != null } } }
        return activity to page
    }

    fun tapFace(list: RecyclerView, uuid: String) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as WatchFaceViewHolder }
            .first { h -> h.nameTv.text == (uuid.removePrefix("uuid-").let { "Face $it" }) }.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun installedList(activity: FragmentActivity): RecyclerView {
        val tab = await { findTab<InstalledWatchFaceFragment>(activity) }
        return tab.requireView().findViewById(R.id.rv_installed_faces)
    }

    inline fun <reified T> findTab(activity: FragmentActivity): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<WatchFaceSelectorPage>().single()
            .childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { (it as androidx.fragment.app.Fragment).view != null }

    fun end() {
        catalog.hold?.countDown()
        // The face manager outlives the test's app: its repositories and listeners go with the app.
        WatchFaceManager.getStore().clear()
        WatchFaceManager.listeners.clear()
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        files.reset()
        server.stopForApp()
    }
}

/** The face warehouse: its tabs, switching, deleting a face and restoring a DIY face, from the page. */
@RunWith(RobolectricTestRunner::class)
class WatchFaceWarehouseTest {
    private val f = WarehouseFixture(BackendServer().start().useForApp())

    @After
    fun tearDown() = f.end()

    @Test
    fun showsTheTabsTheFreeSpaceAndTogglesEditMode() {
        f.faceOnWatch(1)
        f.faceOnWatch(2)
        f.files.setCapacity(1024 * 1024)
        f.connect("13800000950")
        val (activity, page) = f.open(2)

        val tabs = page.binding.tabLayout
        assertEquals(listOf("Installed", "Custom"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        await { page.binding.tvFreeSpace.text.toString().takeIf { it == app().getString(R.string.watch_free_space, (f.files.leftSize / 1024).toString()) } }

        f.installedList(activity)
        page.binding.topbar.tvTopbarRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app().getString(R.string.done), page.binding.topbar.tvTopbarRight.text.toString())
    }

    @Test
    fun switchesToAnInstalledFaceFromTheInstalledTabAndFromTheDevicePage() {
        val first = f.faceOnWatch(1)
        val second = f.faceOnWatch(2)
        f.files.setCurrentFace(first)
        f.connect("13800000951")
        val (activity, _) = f.open(2)
        f.tapFace(f.installedList(activity), "uuid-2")
        await { f.files.currentFace.takeIf { it.equals(second, true) } }

        // The device page's row of faces switches as well.
        ContentActivity.A(f.app, "unnamed.SelectedDeviceFragment", bundleOf("selectedSn" to f.watch.serialNumber))
        val device = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(f.app).nextStartedActivity).setup().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        // Its faces show after a pull to refresh.
        device.supportFragmentManager.fragments.filterIsInstance<SelectedDeviceFragment>().single().onPullRefresh()
        val row = device.findViewById<RecyclerView>(R.id.rv_selected_device_faces)
        val holder = await {
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            row.layout(0, 0, 1080, 400)
            (0 until (row.adapter?.itemCount ?: 0)).mapNotNull {
                row.scrollToPosition(it)
                row.layout(0, 0, 1080, 400)
                row.findViewHolderForAdapterPosition(it)
            }.firstOrNull { (it.itemView.findViewById<android.widget.TextView>(android.R.id.text1)).text.toString().equals("watch1", true) }
        }
        holder.itemView.performClick()
        await { f.files.currentFace.takeIf { it.equals(first, true) } }
    }

    @Test
    fun deletesAFaceInEditModeButKeepsTwo() {
        f.faceOnWatch(1)
        f.faceOnWatch(2)
        val third = f.faceOnWatch(3)
        f.connect("13800000952")
        val (activity, page) = f.open(3)
        val list = f.installedList(activity)
        page.binding.topbar.tvTopbarRight.performClick()
        f.tapFace(list, "uuid-3")
        awaitRunning { page.viewModel.faceRepo()!!.data.localList.takeIf { faces -> faces.size == 2 && third !in f.files.paths } }

        // With two faces left the watch keeps them: the delete is refused with 12546.
        f.tapFace(list, "uuid-2")
        awaitRunning { ShadowToast.getTextOfLatestToast()?.takeIf { it == app().getString(R.string.face_error_12546) } }
        assertEquals(2, f.files.paths.count { it.startsWith("/WATCH") })
    }

    @Test
    fun restoresTheDiyFaceByDroppingItsBackground() {
        f.faceOnWatch(1)
        val diy = f.faceOnWatch(2)
        f.files.setBackground(diy, f.files.putFile("bgp_w002", ByteArray(100)))
        f.connect("13800000953")
        val (_, page) = f.open(2)
        val face = page.viewModel.faceRepo()!!.findFace("uuid-2")!!
        // What the DIY tab asks when its face is restored.
        page.viewModel.diyListener()!!.onRestoreDiy(face)
        await { f.files.takeIf { it.getBackground(diy) == null && "/BGP_W002" !in it.paths } }
        await { page.viewModel.faceRepo()!!.findFace("uuid-2")!!.takeIf { it.customBgPathOnWatch.isNullOrEmpty() } }
    }

    private fun app() = f.app
}
