package unnamed

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.CropPhotoActivity
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFiles
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.FaceCatalog

/**
 * The face warehouse's DIY tab: a DIY face on the watch gets a picture from the album or the camera,
 * cropped to the watch's screen, converted and sent as its background; the phone keeps the face's
 * row in Room.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchFaceDiyTest {
    private val server = BackendServer().start().useForApp()
    private val catalog = FaceCatalog(server)
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val files = SimulatedWatchFiles.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        files.reset()
        server.stopForApp()
    }

    /** A 600 x 400 picture (left red, right blue), made here. */
    private fun image() = BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).apply {
        for (x in 0 until 600) for (y in 0 until 400) setRGB(x, y, if (x < 300) 0xFF0000 else 0x0000FF)
    }

    /** A signed-in account with the watch (a plain face and a DIY face; it takes DIY faces) connected. */
    private fun connectWatch(mobile: String) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        files.putFace("watch1", "W001", "uuid-plain", 8192)
        files.putFace("watch2", "W001", "uuid-diy", 8192)
        catalog.add("uuid-plain", "watch1", "Plain")
        catalog.add("uuid-diy", "watch2", "Photo", type = 2)
        server.devices.devices[watch.serialNumber] = JsonObject().apply { addProperty("hasCustomWatchFace", 1) }
        server.signIn(mobile)
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber && it.device.hasCustomWatchFace == 1 } }
    }

    /**
     * Opens the face warehouse (arg sn) on its DIY tab, taps the tab's one face (only the DIY face
     * is listed) and opens the photo dialog.
     */
    private fun openDiy(): Triple<FragmentActivity, DiyFaceFragment, TextView> {
        ContentActivity.A(app, "unnamed.WatchFaceSelectorPage", bundleOf("sn" to watch.serialNumber))
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val warehouse = page.supportFragmentManager.fragments.filterIsInstance<WatchFaceSelectorPage>().single()
        assertEquals(3, warehouse.binding.tabLayout.tabCount)
        warehouse.binding.viewPager.setCurrentItem(2, false)
        val fragment = await {
            layout(page.window.decorView)
            warehouse.childFragmentManager.fragments.filterIsInstance<DiyFaceFragment>().firstOrNull { it.view != null }
        }
        val list = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_face_list)
        await { list.adapter!!.itemCount.takeIf { it > 0 } }
        layout(list)
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val action = fragment.requireView().findViewById<TextView>(R.id.btn_action)
        assertEquals(app.getString(R.string.select_picture), action.text.toString())
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.childFragmentManager.executePendingTransactions()
        return Triple(page, fragment, action)
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    private fun choose(fragment: DiyFaceFragment, id: Int) {
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<ChoosePhotoDialog>().single()
        dialog.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The crop screen, asked for the watch's screen (240 x 280, two rows more): returns the cropped picture. */
    private fun crop(page: FragmentActivity): File {
        val crop = shadowOf(page).nextStartedActivityForResult
        assertEquals(CropPhotoActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(240, crop.intent.getIntExtra("crop_width", 0))
        assertEquals(282, crop.intent.getIntExtra("crop_height", 0))
        val screen = shadowOf(Robolectric.buildActivity(CropPhotoActivity::class.java, crop.intent).setup().get())
        assertEquals(Activity.RESULT_OK, screen.resultCode)
        shadowOf(page).receiveResult(crop.intent, screen.resultCode, screen.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val photo = File(crop.intent.getStringExtra("output_path")!!)
        val cropped = ImageIO.read(photo)
        assertEquals(240 to 282, cropped.width to cropped.height)
        return photo
    }

    @Test
    fun albumPictureCroppedAndSentAsBackground() {
        connectWatch("13800001400")
        val (page, fragment, action) = openDiy()
        choose(fragment, R.id.tv_choose_album)
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val album = File.createTempFile("album", ".png").also { ImageIO.write(image(), "png", it) }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(album)))
        shadowOf(Looper.getMainLooper()).idle()
        val photo = crop(page)
        assertEquals(app.getString(R.string.save_changes), action.text.toString())

        // Saved: the row in Room, and the picture converted and sent as the face's background.
        action.performClick()
        val background = await { files.getBackground("/WATCH2") }
        assertTrue(background.startsWith("/BGP_W") && background in files.getPaths())
        assertEquals("/WATCH2", files.getCurrentFace())
        val row = DatabaseHolder.getInstance().customWatchFaceDao().find(MiviRaDeviceCache.getLatestRecord()!!.device.sn, "uuid-diy")!!
        assertEquals(photo.path, row.customBgPath)
    }

    @Test
    fun cameraPictureCroppedAndSentAsBackground() {
        connectWatch("13800001401")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (page, fragment, action) = openDiy()
        choose(fragment, R.id.tv_choose_camera)
        val capture = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera writes its picture where the page asked.
        val output: Uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!.use { ImageIO.write(image(), "jpg", it) }
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        crop(page)
        action.performClick()
        assertTrue(await { files.getBackground("/WATCH2") }.startsWith("/BGP_W"))
    }

    @Test
    fun backgroundRefusedForLackOfSpaceIsToldAndNotKept() {
        // The watch is full with its two faces: it refuses the converted picture.
        files.setCapacity(2 * 8192)
        connectWatch("13800001402")
        val (page, fragment, action) = openDiy()
        choose(fragment, R.id.tv_choose_album)
        val pick = shadowOf(page).nextStartedActivityForResult
        val album = File.createTempFile("album", ".png").also { ImageIO.write(image(), "png", it) }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(album)))
        shadowOf(Looper.getMainLooper()).idle()
        crop(page)
        action.performClick()
        assertEquals(FatUtil.getFatFsErrorCodeMsg(SimulatedWatchFiles.FR_NO_SPACE), await { ShadowToast.getTextOfLatestToast() })
        assertNull(files.getBackground("/WATCH2"))
    }
}
