package unnamed

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.device.ai.chat.ChatActivity
import com.jieli.healthaide.ui.device.ai.chat.ChatAiFragment
import com.jieli.healthaide.ui.device.ai.toolbox.AiToolboxFragment
import com.jieli.healthaide.ui.device.ai.translate.TranslateAiFragment
import com.ui.newwear.page.ai.AiRepoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AiServer
import server.BackendServer

/** The AI hub from the home shell, and the chat: typed, spoken, and the error paths the chat checks. */
@RunWith(RobolectricTestRunner::class)
class AiChatTest {
    private val server = BackendServer().start()
    private val ai get() = AiServer.of(server)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SpeechRecognizerHelper.reset()
        server.stopForApp()
    }

    private fun ask(activity: FragmentActivity, text: String) {
        activity.findViewById<EditText>(R.id.chat_input_edit).setText(text)
        activity.findViewById<android.view.View>(R.id.chat_send).performClick()
    }

    /** ChatActivity as the device page's ChatAI action opens it. */
    private fun openChatActivity(mobile: String): Pair<FragmentActivity, ChatAiFragment> {
        server.useForApp().signIn(mobile)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)).setup().get()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<ChatAiFragment>().single()
    }

    @Test
    fun hubFromHomeShellAnswersTypedQuestionAsMarkdown() {
        val hub = openAiHub(server, "13800000210")
        val repo = hub.supportFragmentManager.fragments.filterIsInstance<AiRepoFragment>().single()
        assertEquals(listOf(ChatAiFragment::class, AiToolboxFragment::class, TranslateAiFragment::class), repo.fragments.map { it::class })
        assertEquals(3, repo.binding.bottomNav.menu.size())

        val chat = repo.fragments[0] as ChatAiFragment
        ask(hub, "**Hello** there")
        val reply = awaitRunning { chat.lastReply() }
        assertEquals("**Hello** there", reply.content)
        assertEquals(listOf("sendChatSse" to "**Hello** there"), ai.asked)
        // The reply row shows the Markdown rendered.
        val list = hub.findViewById<RecyclerView>(R.id.chat_list)
        val row = awaitRunning { list.findViewHolderForAdapterPosition(chat.dialogueAdapter.items.indexOf(reply)) as? ChatViewHolder }
        assertEquals("Hello there", row.textView.text.toString())

        repo.binding.bottomNav.selectedItemId = R.id.nav_ai_translate
        assertEquals(2, repo.binding.viewPager.currentItem)
    }

    @Test
    fun pressToTalkSendsWhatTheRecognizerHeard() {
        val (activity, chat) = openChatActivity("13800000211")
        val voice = ByteArray(640) { it.toByte() }
        SpeechRecognizerHelper.microphone = voice
        SpeechRecognizerHelper.setText(voice, "Is it going to rain")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        awaitRunning { HealthApplication.getChatAiViewModel().isRecognizerReady().takeIf { it } }

        activity.findViewById<android.view.View>(R.id.chat_to_voice).performClick()
        val talk = activity.findViewById<android.view.View>(R.id.chat_voice_hint)
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0f, 0f, 0))

        assertEquals("Is it going to rain", awaitRunning { chat.lastReply() }.content)
        assertEquals(listOf("sendChatSse" to "Is it going to rain"), ai.asked)
    }

    @Test
    fun chatErrorsShowInTheReplyRow() {
        val (activity, chat) = openChatActivity("13800000212")
        fun failure() = awaitRunning { chat.lastReply()?.state as? TaskResult.Failure }.exception

        // An empty reply: the server streams nothing back for a question of spaces.
        ask(activity, "   ")
        assertEquals(12, failure().code)

        // A second question within 3 s of the last stream waits those 3 s before it is sent.
        ask(activity, "one")
        awaitRunning { chat.lastReply()?.takeIf { it.content == "one" } }
        ask(activity, "two")
        Thread.sleep(1000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("   ", "one"), ai.asked.map { it.second })
        assertEquals("two", awaitRunning { chat.lastReply()?.takeIf { it.content == "two" } }.content)

        // The account's questions used up: 10017, shown with its own text.
        ai.chatLimit = ai.asked.size
        ask(activity, "three")
        assertEquals(10017, failure().code)
        val list = activity.findViewById<RecyclerView>(R.id.chat_list)
        val row = awaitRunning { list.findViewHolderForAdapterPosition(chat.dialogueAdapter.items.size - 1) as? ChatViewHolder }
        assertEquals(app.getString(R.string.ai_error_quota), row.textView.text.toString())

        // The server unreachable: a network error (11).
        server.stop()
        ask(activity, "four")
        assertEquals(11, failure().code)
    }
}
