package unnamed

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The watch's file browser (FileBrowseFragment in ContentActivity: nothing in the app opens it). */
@RunWith(RobolectricTestRunner::class)
class FileBrowseTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val files = SimulatedWatchFiles.get()

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        files.reset()
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        files.reset()
        server.stopForApp()
    }

    @Test
    fun listsTheWatchStoragePageByPageAndDeletesAFile() {
        for (i in 1..12) files.putFile("SONG$i.MP3", ByteArray(100))
        server.signIn("13800000910")
        watch.connect()
        await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }

        ContentActivity.startContentActivity(app, "unnamed.FileBrowseFragment")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<FileBrowseFragment>().single()
        val adapter = page.getFileListAdapter()
        await { adapter.data.takeIf { it.size == FileBrowseViewModel.PAGE_SIZE } }
        adapter.loadMoreModule.loadMoreToLoading()
        await { adapter.data.takeIf { it.size == 12 } }
        assertEquals("SONG1.MP3", adapter.data.first().name)

        shadowOf(Looper.getMainLooper()).idle()
        page.binding.fileList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.deleteButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { adapter.data.takeIf { it.size == FileBrowseViewModel.PAGE_SIZE && it.first().name == "SONG2.MP3" } }
        assertEquals(11, files.paths.size)
        assertEquals(false, "/SONG1.MP3" in files.paths)
    }
}
