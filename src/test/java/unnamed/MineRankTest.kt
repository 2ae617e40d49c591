package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.server.motion.MotionDataRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import server.BackendServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Mine tab's Ranking row: today's step ranking the server computes from the uploaded step records. */
@RunWith(RobolectricTestRunner::class)
class MineRankTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    /** Signs the account in on the app and uploads its steps of today as the step sync does. */
    private fun walk(mobile: String, nickName: String, step: Int) {
        server.signIn(mobile)
        server.account(mobile)!!.profile.addProperty("nickName", nickName)
        val record = MotionDataRecord().apply {
            sn = "SN-$mobile"
            this.step = step
            startTime = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + " 08:00:00"
        }
        assertEquals(200, ApiClient.getService().uploadSteps(arrayListOf(record)).execute().body()!!.code)
    }

    /** The page as the Ranking row opens it; its list's adapter. */
    private fun openRanking(): Pair<UserRankFragment, PagingDataAdapter<*, *>> {
        ContentActivity.startContentActivity(app, "unnamed.UserRankFragment")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<UserRankFragment>().single()
        return page to page.requireView().findViewById<RecyclerView>(R.id.rank_list).adapter as PagingDataAdapter<*, *>
    }

    @Test
    fun rankingFromUploadedSteps() {
        walk("13800000601", "Ann", 9000)
        walk("13800000602", "Bo", 5000)
        walk("13800000600", "Me", 7000)
        val (page, list) = openRanking()
        val binding = FragmentRankBinding.bind(page.requireView())

        await { list.itemCount.takeIf { it == 3 } }
        await { binding.myRank.rankNoTv.text.takeIf { it == "2" } }
        assertEquals(app.getString(R.string.rank_step_format, 7000), binding.myRank.stepTv.text)
        await { binding.top3.third.nickNameTv.text.takeIf { it == "Bo" } }
        assertEquals("Ann", binding.top3.first.nickNameTv.text)
        assertEquals("Me", binding.top3.second.nickNameTv.text)
    }

    @Test
    fun rankingWithoutValidTokenShowsNoPlace() {
        walk("13800000603", "Me", 7000)
        // The server drops the session; the app still holds its token.
        ApiClient.createManagerApi().logout().execute()
        val (page, list) = openRanking()

        // Pulled again, as the page's refresh does: the server still refuses.
        var refresh: LoadState? = null
        list.addLoadStateListener { refresh = it.refresh }
        list.refresh()
        val error = await { (refresh as? LoadState.Error)?.error }
        assertEquals(401, (error as HttpException).code())
        val binding = FragmentRankBinding.bind(page.requireView())
        assertEquals("--", binding.myRank.rankNoTv.text)
        assertEquals("--", binding.top3.first.nickNameTv.text)
    }
}
