package unnamed

import com.jieli.jl_health_http.HttpClient
import com.mivira.db.HealthDatabase
import com.mivira.fit.bean.MiviRaUserInfo
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's database opened through its own holder, as the app start leaves it (HttpClient holds the context). */
@RunWith(RobolectricTestRunner::class)
class HealthDatabaseTest {

    // The holder keeps the database of the last test that opened it: this test opens its own.
    @Before
    @After
    fun tearDown() {
        HealthDatabase.instance?.close()
        HealthDatabase.instance = null
    }

    /** The user row the start reads back, and a watch's blood-sugar reading stored, re-stored synced, and found for the day. */
    @Test
    fun userAndBloodSugarRoundTrip() {
        HttpClient.init(RuntimeEnvironment.getApplication())
        DatabaseHolder.getInstance().userInfoDao().insert(MiviRaUserInfo().apply { id = 7; nickName = "Ann"; step = 8000 })
        val user = DatabaseHolder.instance.UserInfoDao().all.single()
        assertEquals(listOf("Ann", 8000), listOf(user.nickName, user.step))

        val dao = DatabaseHolder.database().bloodSugarDao()
        val reading = BloodSugarData(7, 1_700_000_000_000, 56, TimeProperty.AfterLunch).apply { sn = "SN1" }
        dao.insert(reading)
        dao.insert(reading.apply { isSync = true })
        val day = dao.queryRange(cid = 7, startTime = 1_699_990_000_000, endTime = 1_700_010_000_000)
        assertEquals(listOf(Triple(56, TimeProperty.AfterLunch.property, true)), day.map { Triple(it.value, it.timeProperty, it.isSync) })
        assertEquals(56, dao.findLatest(7, "SN1")?.value)
    }
}
