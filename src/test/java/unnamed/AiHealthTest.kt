package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.ui.newwear.page.ai.AiRepoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AiServer
import server.BackendServer

/** The hub's Toolbox tab opens the health AI, whose suggested question is asked of the health stream. */
@RunWith(RobolectricTestRunner::class)
class AiHealthTest {
    private val server = BackendServer().start()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun toolboxHealthAnswersASuggestedQuestion() {
        val hub = openAiHub(server, "13800000230")
        val repo = hub.supportFragmentManager.fragments.filterIsInstance<AiRepoFragment>().single()
        repo.binding.bottomNav.selectedItemId = R.id.nav_ai_toolbox
        val tools = awaitRunning { hub.findViewById<RecyclerView>(R.id.toolbox_list)?.findViewHolderForAdapterPosition(0) }
        tools.itemView.performClick()

        val content = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get() as FragmentActivity
        val page = content.supportFragmentManager.fragments.filterIsInstance<HealthAiFragment>().single()
        val tip = awaitRunning { content.findViewById<RecyclerView>(R.id.health_content_rv).findViewHolderForAdapterPosition(0) }
        tip.itemView.performClick()

        val question = content.resources.getStringArray(R.array.health_ai_questions)[0]
        assertEquals(question, awaitRunning { page.lastReply() }.content)
        assertEquals(listOf("health" to question), AiServer.of(server).asked)
    }
}
