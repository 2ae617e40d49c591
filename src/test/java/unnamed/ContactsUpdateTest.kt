package unnamed

import android.os.Looper
import com.google.gson.JsonObject
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFeatures
import com.jieli.jl_rcsp.task.TaskListener
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The watch's phone book: ContactsUpdateTask writes the list to the watch; ContactCache's limit is the server's for the watch. */
@RunWith(RobolectricTestRunner::class)
class ContactsUpdateTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()
    private val features = SimulatedWatchFeatures.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        features.reset()
        server.stopForApp()
    }

    @Test
    fun contactListIsWrittenToTheWatch() {
        server.devices.devices[watch.serialNumber] = JsonObject().apply { addProperty("contactsNum", 50) }
        server.signIn("13800000440")
        watch.connect()
        await { MiviRaDeviceCache.getLatestRecord() }
        assertEquals(50, ContactCache.getMaxContacts(watch.address))

        var finished = false
        val list = arrayListOf(DeviceContacts("Alice", "13900000001"), DeviceContacts("Bob", "13900000002"))
        CommandDispatcher.dispatch(ContactsUpdateTask(CommandDispatcher, list, object : TaskListener {
            override fun onBegin() {}
            override fun onProgress(progress: Int) {}
            override fun onFinish() { finished = true }
            override fun onError(code: Int, message: String?) {}
            override fun onCancel(reason: Int) {}
        }))
        await { finished.takeIf { it } }
        assertEquals(listOf("Alice" to "13900000001", "Bob" to "13900000002"), features.contacts.map { it.name to it.number })
    }
}
