package unnamed

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.mivira.fit.capture.fragments.CameraFragment
import com.mivira.fit.capture.fragments.PreviewFragment
import java.time.Duration
import android.os.Looper
import android.view.View
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchCapture
import com.mivira.fit.capture.CameraActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.BackendServer

/** The device page's Capture action: the phone's camera page as the watch's remote shutter. */
@RunWith(RobolectricTestRunner::class)
class CaptureCameraTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedWatchCapture.reset()
        CaptureQueue.getPendingTimes().clear()
        server.stopForApp()
    }

    /** Opens the camera page as the device page's Capture action does. */
    private fun openCamera(mobile: String): ActivityController<CameraActivity> {
        // The permission group PermissionX's rationale dialog names.
        shadowOf(app.packageManager).addPermissionGroupInfo(
            android.content.pm.PermissionGroupInfo().apply {
                name = "android.permission-group.CAMERA"; labelRes = R.string.th_sptd_mkf_camera; icon = R.drawable.ic_take_picture
            })
        server.signIn(mobile)
        watch.connect()
        await { DeviceManager2.getInstance().isWatchSystemOk().takeIf { it } }
        return Robolectric.buildActivity(CameraActivity::class.java, Intent(app, CameraActivity::class.java)).setup()
    }

    @Test
    fun cameraPageTellsWatchAndRunsShutter() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = openCamera("13800000303").get()
        assertEquals(true, await { SimulatedWatchCapture.isCameraPageOpen() })
        // The watch's shutter request is queued for the camera page.
        watch.sendCustomCommand(byteArrayOf(0x26))
        await { CaptureQueue.getPendingTimes().peek() }
        page.findViewById<View>(R.id.btn_take_picture).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving tells the watch the camera page closed.
        page.onBackPressedDispatcher.onBackPressed()
        assertEquals(false, await { SimulatedWatchCapture.isCameraPageOpen()?.takeIf { !it } })
        assertTrue(page.isFinishing)
    }

    @Test
    fun refusedCameraPermissionShowsGrantLayout() {
        val page = openCamera("13800000304").get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_permission).visibility)
    }

    @Test
    fun timerCountsDownBeforeTheShot() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = openCamera("13800001552").get()
        shadowOf(Looper.getMainLooper()).idle()
        val camera = page.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<CameraFragment>().single()
        // The page's timer (nothing on the page switches it; it starts OFF) set to 3 s.
        CameraFragment::class.java.getDeclaredField("timerMode").apply { isAccessible = true }.set(camera, TimerMode.S3)
        page.findViewById<View>(R.id.btn_take_picture).performClick()
        val countdown = page.findViewById<TextView>(R.id.tv_countdown)
        val shown = mutableListOf<String>()
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idle()
            shown += countdown.text.toString()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(listOf("3", "2", "1", ""), shown)
    }

    @Test
    fun previewPagesThroughTheCameraPicturesAndDeletesOne() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val store = Robolectric.setupContentProvider(PictureStore::class.java, "media")
        store.add(1, 1_000)
        store.add(2, 2_000)
        val page = openCamera("13800001553").get()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<View>(R.id.btn_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val preview = page.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<PreviewFragment>().single()
        assertEquals(2, preview.requireView().findViewById<ViewPager2>(R.id.vp_preview).adapter!!.itemCount)

        page.findViewById<View>(R.id.btn_preview_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first (newest) picture leaves the media store; the other stays in the pager.
        assertEquals(listOf(1L), store.ids())
        assertEquals(1, preview.requireView().findViewById<ViewPager2>(R.id.vp_preview).adapter!!.itemCount)
    }

    /** The phone's media store: the pictures in the camera's folder (DCIM/<sub folder>/), newest by date. */
    class PictureStore : ContentProvider() {
        private val pictures = mutableListOf<Pair<Long, Long>>()
        fun add(id: Long, date: Long) = pictures.add(id to date)
        fun ids() = pictures.map { it.first }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection!!)
            if (uri.pathSegments.contains("images")) pictures.forEach { (id, date) ->
                cursor.addRow(projection.map { when (it) { MediaStore.MediaColumns._ID -> id; MediaStore.MediaColumns.DATE_TAKEN -> date; else -> "DCIM/" + context!!.getString(R.string.sp_key_device_camera_1).replace(" ", "") + "/" } })
            }
            return cursor
        }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
            if (pictures.removeIf { it.first == ContentUris.parseId(uri) }) 1 else 0
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
