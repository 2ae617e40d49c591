package unnamed

import android.os.Looper
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.db.HealthDatabase
import com.mivira.fit.health.entity.BloodOxygenData
import com.mivira.fit.health.entity.HeartRateData
import com.mivira.fit.health.entity.StepData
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

    @Test
    fun liveBloodPressureFromTheWatchIsStoredAndReachesTheServer() {
        server.signIn("13800000552")
        val sn = connectHealthWatch()
        val cid = server.account("13800000552")!!.cid
        val reading = await {
            SimulatedWatch.get().sendCustomCommand(byteArrayOf(25, 120, 80))
            Thread.sleep(100)
            server.health.of(cid, "bloodPressure").firstOrNull()
        }
        assertEquals(listOf(120, 80, sn), listOf(reading.v1.toInt(), reading.v2.toInt(), reading.sn))
        val db = HealthDatabase2.getInstance().openHelper.readableDatabase
        await { db.query("SELECT sync FROM blood_pressure_data WHERE cid = ?", arrayOf(cid)).use { it.moveToFirst() && it.getInt(0) == 1 }.takeIf { it } }
    }

    @Test
    fun rowsTheServerRefusedAreSentAgain() {
        val mobile = "13800000553"
        server.signIn(mobile)
        val cid = server.account(mobile)!!.cid
        val db = HealthDatabase2.getInstance()
        val now = System.currentTimeMillis()
        db.bloodOxygenDao.insertAll(MutableList(3) { BloodOxygenData(cid.toLong(), now - it * 60_000L, 97.0).apply { sn = "W1" } })
        db.heartRateDao.insertAll(List(3) { HeartRateData(cid.toLong(), now - it * 60_000L, 70.0).apply { sn = "W1" } })
        db.stepDao.insertAll(List(3) { StepData(cid.toLong(), now - it * 60_000L).apply { sn = "W1" } })
        val unsynced = { listOf(db.bloodOxygenDao.queryRecords(cid, false).size, db.heartRateDao.queryUnsynced(cid, false).size, db.stepDao.queryUnsynced(cid.toLong(), false).size) }
        val parsers = listOf(BloodOxygenParser(), HeartRateDataParser(), StepDataParser())
        val api = ApiClient.createManagerApi()
        api.logout().execute()
        parsers.forEach { it.uploadData(cid) }
        assertEquals(listOf(3, 3, 3), unsynced())

        LoginStateHolder.save(api.login("86", mobile, "secret12", "").execute().body()!!.t!!)
        parsers.forEach { it.uploadData(cid) }
        assertEquals(listOf(0, 0, 0), unsynced())
        assertEquals(3, server.health.of(cid, "bloodOxygen").size)
    }

    @Test
    fun bloodOxygenCleanupDropsRowsPastTheWeekAndClearsOnlyTheGivenUser() {
        val dao = HealthDatabase2.getInstance().bloodOxygenDao
        val now = System.currentTimeMillis()
        fun row(cid: Long, time: Long) = BloodOxygenData(cid, time, 97.0).apply { sn = "W1" }
        dao.insertAll(mutableListOf(row(1, now - 8 * 86_400_000L), row(1, now), row(2, now)))
        BloodOxygenParser().deleteOldData("W1")
        assertEquals(listOf(now), dao.queryRecords(1, false).map { it.startTime })
        BloodOxygenParser().clearCache(1)
        assertEquals(listOf(0, 1), listOf(dao.queryRecords(1, false).size, dao.queryRecords(2, false).size))
    }
}
