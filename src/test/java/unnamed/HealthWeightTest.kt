package unnamed

import android.widget.TextView
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.WeightData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BackendServer

/** The health tab's weight card opens the weight page: the user's latest weight and its day. */
@RunWith(RobolectricTestRunner::class)
class HealthWeightTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun weightCardOpensTheLatestWeightAndItsDay() {
        val cid = server.signIn("13800001700").cid
        val day = CalendarUtils.startOfDay(System.currentTimeMillis())
        // As Personal information's weight picker saves it (UserInfoViewModel.saveWeight).
        SdkCore.get().appDataViewModel.saveWeightData(WeightData(cid.toLong(), day).apply { weight = 72.5f })

        val page = openHealthTab(app).openCard<WeightFragment>(4)
        fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()
        assertEquals("72.5 kg", text(R.id.tv_weight_value))
        assertEquals(CommonUtils.formatDate(day), text(R.id.tv_weight_date))
    }
}
