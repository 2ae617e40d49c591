package unnamed

import android.os.Looper
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.db.HealthDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.util.Calendar

/** The data jobs a connection starts (the watch's health files into the database, then up to the server) and the live readings the watch pushes. */
@RunWith(RobolectricTestRunner::class)
class HealthDataJobsTest {
    private val server = BackendServer().start().useForApp()

    // The holder keeps the database of the last test that opened it: this test opens its own.
    @Before
    fun closeDatabase() {
        HealthDatabase.instance?.close()
        HealthDatabase.instance = null
    }

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        // The watch's heart-rate file is emptied again (the parser skips an empty file).
        SimulatedWatch.get().putSmallFile(3, 1, ByteArray(0))
        server.stopForApp()
        closeDatabase()
    }

    @Test
    fun watchHeartRateFileReachesTheDatabaseAndTheServerInBatchesOf50() {
        server.signIn("13800000550")
        val today = Calendar.getInstance()
        val year = today.get(Calendar.YEAR)
        // Header: type 3, year, month, day, 3 unused bytes, 1-minute interval, 2 reserved bytes;
        // then one block from 00:00 with 120 one-minute readings.
        val header = byteArrayOf(3, (year shr 8).toByte(), year.toByte(), (today.get(Calendar.MONTH) + 1).toByte(),
            today.get(Calendar.DAY_OF_MONTH).toByte(), 0, 0, 0, 1, 0xFF.toByte(), 0xFF.toByte())
        val block = byteArrayOf(0, 0, 0, 120) + ByteArray(120) { (60 + it % 40).toByte() }
        SimulatedWatch.get().putSmallFile(3, 1, header + block)

        connectHealthWatch()
        val cid = server.account("13800000550")!!.cid
        await { server.health.of(cid, "heartRate").size.takeIf { it == 120 } }
        assertEquals(listOf(50, 50, 20), server.health.batches)
        assertEquals(60, server.health.of(cid, "heartRate").first().v1.toInt())
        await { HealthDatabase2.getInstance().heartRateDao.queryUnsynced(cid, true).size.takeIf { it == 120 } }
    }

    @Test
    fun liveHeartRateFromTheWatchReachesTheServer() {
        server.signIn("13800000551")
        val sn = connectHealthWatch()
        val cid = server.account("13800000551")!!.cid
        // Sent again until the app's link to the watch is up and a reading arrives.
        val reading = await {
            SimulatedWatch.get().sendCustomCommand(byteArrayOf(0x0B, 72))
            Thread.sleep(100)
            server.health.of(cid, "heartRate").firstOrNull { it.time > System.currentTimeMillis() - 60_000 }
        }
        assertEquals(listOf(72, sn), listOf(reading.v1.toInt(), reading.sn))
    }
}
