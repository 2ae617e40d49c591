package unnamed

import android.os.Looper
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchVoice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AiServer
import server.BackendServer

/**
 * Voice AI from the watch, with no page open: the voice the watch records is recognised by the app,
 * asked of the server, and each reply chunk goes back to the watch (ChatAiViewModel, built at start).
 */
@RunWith(RobolectricTestRunner::class)
class AiVoiceTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()
    private val voice = ByteArray(1000) { (it % 97).toByte() }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SpeechRecognizerHelper.reset()
        server.stopForApp()
    }

    /** The custom commands the phone sent the watch since `from`, as (sub-op, text). */
    private fun chatCommands(from: Int) = watch.receivedCustomCommands.drop(from)
        .filter { it.size >= 4 && it[1] == 0x31.toByte() }
        .map { it[2].toInt() to String(it, 4, it.size - 4) }

    private fun connect(mobile: String): Int {
        server.signIn(mobile)
        watch.connect()
        await { DeviceRecordManager.getRecordProxy(watch.address) }
        return watch.receivedCustomCommands.size
    }

    @Test
    fun watchVoiceIsAnsweredChunkByChunkOnTheWatch() {
        val from = connect("13800000200")
        SpeechRecognizerHelper.setText(voice, "How tall is Everest")
        SimulatedWatchVoice.record(voice)

        val replies = awaitRunning {
            chatCommands(from).filter { it.first == 5 }.map { it.second }
                .takeIf { it.joinToString("") == "How tall is Everest" }
        }
        assertEquals(listOf("How ", "tall ", "is ", "Everest"), replies.filter { it.isNotEmpty() })
        assertEquals(3 to "How tall is Everest", chatCommands(from).first())
        assertEquals(listOf("sendChatSse" to "How tall is Everest"), AiServer.of(server).asked)
    }

    @Test
    fun voiceThatCannotBeRecognisedIsReportedToTheWatch() {
        val from = connect("13800000201")
        SimulatedWatchVoice.record(voice)

        // The recogniser fails (code 1): the watch gets the fail command, the server is not asked.
        awaitRunning { watch.receivedCustomCommands.drop(from).firstOrNull { it.isEmpty() } }
        val failure = awaitRunning { HealthApplication.getChatAiViewModel().meMessagesLiveData.value?.lastOrNull()?.state as? TaskResult.Failure }
        assertEquals(1, failure.exception.code)
        assertEquals(emptyList<Pair<String, String>>(), AiServer.of(server).asked)
    }
}
