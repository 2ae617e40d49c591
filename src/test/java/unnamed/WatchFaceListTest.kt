package unnamed

import android.os.Looper
import com.jieli.jl_health_http.HttpClient
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFiles
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/**
 * The face list read from the watch: face files only, each with its message's version and uuid and
 * its background; the repository makes them the watch's faces.
 */
@RunWith(RobolectricTestRunner::class)
class WatchFaceListTest {
    private val files = SimulatedWatchFiles.get()
    // The app binds a connected watch to the signed-in account on the server, or drops it.
    private val server = BackendServer().start().useForApp()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        files.reset()
        server.stopForApp()
    }

    @Test
    fun readsFacesWithVersionUuidAndBackground() {
        files.putFace("watch1", "W001", "uuid-1", 6000)
        val second = files.putFace("watch2", "W002", "uuid-2", 9000)
        files.setBackground(second, files.putFile("bgp_w002", ByteArray(100)))
        server.signIn("13800000002")
        SimulatedWatch.get().connect()

        var result: List<WatchInfo>? = null
        WatchFileManager.readWatchList(object : OnWatchOpCallback<ArrayList<WatchInfo>> {
            override fun onSuccess(list: ArrayList<WatchInfo>) { result = list }
            override fun onFailed(error: BaseError) { throw AssertionError(error.toString()) }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val infos = result!!
        assertEquals(listOf("WATCH1", "WATCH2"), infos.map { it.name })
        assertEquals(listOf("W001", "W002"), infos.map { it.version })
        assertEquals(listOf("uuid-1", "uuid-2"), infos.map { it.uuid })
        assertEquals(listOf("", "/BGP_W002"), infos.map { it.customBgFatPath })
        assertEquals(listOf(false, true), infos.map { it.hasCustomBgFatPath() })
        assertEquals(listOf(2 * 4 * 1024, 3 * 4 * 1024), infos.map { it.size })

        HttpClient.init(RuntimeEnvironment.getApplication())
        val repo = FaceRepository(MiviRaDeviceRecord(MiviRaDevice().apply { sn = "SN1" }))
        repo.watchInfoList = ArrayList(infos)
        assertEquals(listOf("uuid-1", "uuid-2"), repo.data.localList.map { it.uuid })
        assertEquals(listOf("/WATCH1", "/WATCH2"), repo.data.localList.map { it.watchFile.path })
        assertEquals("/BGP_W002", repo.findFace("uuid-2")!!.customBgPathOnWatch)
    }
}
