package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.CropPhotoActivity
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFiles
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.BackendServer
import server.FaceCatalog

/**
 * The DIY tab: a DIY face on the watch gets a picture from the album, cropped to the watch's
 * screen, converted and sent as its background; the phone keeps the face's row in Room.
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

    /** A 600 x 400 PNG, made here, as the album's picture. */
    private fun picture(): Uri {
        val image = BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 600) for (y in 0 until 400) image.setRGB(x, y, if (x < 300) 0xFF0000 else 0x0000FF)
        val file = File.createTempFile("album", ".png")
        ImageIO.write(image, "png", file)
        return Uri.fromFile(file)
    }

    /** A signed-in account, the watch (a plain face and a DIY face) connected and its faces read as the device page does. */
    private fun connectWatch(mobile: String) {
        files.putFace("watch1", "W001", "uuid-plain", 8192)
        files.putFace("watch2", "W001", "uuid-diy", 8192)
        catalog.add("uuid-plain", "watch1", "Plain")
        catalog.add("uuid-diy", "watch2", "Photo", type = 2)
        server.signIn(mobile)
        watch.connect()
        await { DeviceManager2.getInstance().isWatchSystemOk().takeIf { it } }
        val record = await { MiviRaDeviceCache.getLatestRecord() }
        WatchFaceManager.queryWatchFaces(record, false)
        await { WatchFaceManager.getOrCreateRepo(record).data.diyList.takeIf { it.isNotEmpty() } }
    }

    private fun openDiy(): Pair<FragmentActivity, DiyFaceFragment> {
        ContentActivity.startContentActivity(app, "unnamed.DiyFaceFragment")
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<DiyFaceFragment>().single()
        return page to fragment
    }

    @Test
    fun albumPictureCroppedAndSentAsBackground() {
        connectWatch("13800001400")
        val (page, fragment) = openDiy()
        val root = fragment.requireView()
        val list = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_face_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Only the DIY face is listed; a tap chooses it.
        assertEquals(1, list.childCount)
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val action = root.findViewById<android.widget.TextView>(R.id.btn_action)
        assertEquals(app.getString(R.string.select_picture), action.text.toString())

        // The album, through the photo dialog.
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.childFragmentManager.executePendingTransactions()
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<ChoosePhotoDialog>().single()
        dialog.requireView().findViewById<View>(R.id.tv_choose_album).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        shadowOf(Looper.getMainLooper()).idle()

        // The crop screen, asked for the watch's screen size (240 x 280, two rows more).
        val crop = shadowOf(page).nextStartedActivityForResult
        assertEquals(CropPhotoActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(240, crop.intent.getIntExtra("crop_width", 0))
        assertEquals(282, crop.intent.getIntExtra("crop_height", 0))
        val cropScreen = Robolectric.buildActivity(CropPhotoActivity::class.java, crop.intent).setup().get()
        val cropped = shadowOf(cropScreen)
        assertEquals(Activity.RESULT_OK, cropped.resultCode)
        shadowOf(page).receiveResult(crop.intent, cropped.resultCode, cropped.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val photo = File(crop.intent.getStringExtra("output_path")!!)
        val image = ImageIO.read(photo)
        assertEquals(240 to 282, image.width to image.height)
        assertEquals(app.getString(R.string.save_changes), action.text.toString())

        // Saved: the row in Room, and the picture converted and sent as the face's background.
        action.performClick()
        val background = await { files.getBackground("/WATCH2") }
        assertTrue(background.startsWith("/BGP_W"))
        assertTrue(background in files.getPaths())
        assertEquals("/WATCH2", files.getCurrentFace())
        val row = DatabaseHolder.getInstance().customWatchFaceDao().find(MiviRaDeviceCache.getLatestRecord()!!.device.sn, "uuid-diy")!!
        assertEquals(photo.path, row.customBgPath)
    }
}
