package unnamed

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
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

/** The Mine tab's Usage guide row: the server's guides listed; a guide opens its page. */
@RunWith(RobolectricTestRunner::class)
class MineGuideTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun guideListOpensGuidePage() {
        server.signIn("13800000620")
        server.pages["guide-pairing.html"] = "<html><body>Pairing</body></html>"
        for (title in listOf("Wearing the watch", "Pairing")) server.profile.guides.add(JsonObject().apply {
            addProperty("title", title)
            addProperty("h5Url", server.webBaseUrl + "guide-" + title.substringAfterLast(' ').lowercase() + ".html")
        })
        // As the Usage guide row opens it.
        ContentActivity.startContentActivity(app, "unnamed.UsageGuidelineFragment")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        val list = activity.findViewById<RecyclerView>(R.id.rv_usage_guideline)
        val row = await { list.findViewHolderForAdapterPosition(1)?.itemView }
        assertEquals("Pairing", row.findViewById<TextView>(R.id.name_tv).text)
        row.findViewById<android.view.View>(R.id.clickable_view).performClick()

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(server.webBaseUrl + "guide-pairing.html", page.getStringExtra("url"))
        assertEquals("Pairing", page.getStringExtra("title"))
    }
}
