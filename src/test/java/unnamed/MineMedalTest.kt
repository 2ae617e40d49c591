package unnamed

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jieli.healthaide.ui.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.profile

/** The medal list (grouped by type, the earned ones its caller names) and a medal's detail page. */
@RunWith(RobolectricTestRunner::class)
class MineMedalTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    private fun medal(id: Long, name: String) = JsonObject().apply {
        addProperty("id", id); addProperty("type", 1); addProperty("name", name)
        addProperty("description", "$name description")
    }

    private fun <T> open(page: Class<T>, args: android.os.Bundle?): T {
        ContentActivity.start(app, page.canonicalName, args)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        return activity.supportFragmentManager.fragments.filterIsInstance(page).single()
    }

    @Test
    fun medalListOpensEarnedMedalDetail() {
        server.signIn("13800000610")
        server.profile.medals.add(JsonObject().apply {
            addProperty("medalType", 1)
            addProperty("medalTypeName", "Steps")
            add("medalList", JsonArray().apply { add(medal(1, "First mile")); add(medal(2, "Ten thousand")) })
        })
        val list = open(MedalListFragment::class.java,
            android.os.Bundle().apply { putString(MedalListFragment.EXTRA_KEY_FETCHED_MEDAL_IDS, "2") })
        val types = list.requireView().findViewById<RecyclerView>(R.id.medal_list)
        val typeRow = await { types.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Steps", typeRow.findViewById<TextView>(R.id.tv_medal_type_name).text)
        val grid = typeRow.findViewById<RecyclerView>(R.id.rv_medal_list)
        val cell = await { grid.findViewHolderForAdapterPosition(1)?.itemView }
        assertEquals("Ten thousand", cell.findViewById<TextView>(R.id.tv_medal_name).text)
        cell.findViewById<android.view.View>(R.id.iv_medal_icon).performClick()

        val opened = shadowOf(app).nextStartedActivity
        val detail = Robolectric.buildActivity(ContentActivity::class.java, opened).setup().get()
            .let { (it as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MedalDetailFragment>().single() }
        val view = detail.requireView()
        assertEquals("Ten thousand", view.findViewById<TextView>(R.id.name_tv).text)
        assertEquals(app.getString(R.string.medal_fetched), view.findViewById<TextView>(R.id.state_tv).text)
    }
}
