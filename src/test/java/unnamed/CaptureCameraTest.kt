package unnamed

import android.Manifest
import android.content.Intent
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
}
