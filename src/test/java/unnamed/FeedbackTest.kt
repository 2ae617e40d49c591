package unnamed

import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The Mine tab's Feedback page: what is typed and submitted reaches the server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    @Test
    fun submittedFeedbackReachesServer() {
        val mobile = "13800000031"
        server.signIn(mobile)
        // As the Mine tab's Feedback row opens it.
        ContentActivity.startContentActivity(app, "unnamed.FeedbackFragment")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<FeedbackFragment>().single()
        val binding = FragmentFeedbackBinding.bind(page.requireView())
        binding.contentEdit.setText("The step count resets at noon")
        binding.contactEdit.setText("runner@example.com")
        binding.submitButton.performClick()

        val advice = await { server.account(mobile)!!.advices.firstOrNull() }
        assertEquals("The step count resets at noon", advice.get("content").asString)
        assertEquals("runner@example.com", advice.get("contact").asString)
        await { activity.takeIf { it.isFinishing } }
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast())
    }
}
