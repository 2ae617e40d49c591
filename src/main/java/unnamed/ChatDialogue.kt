package unnamed

import okhttp3.sse.EventSource
import java.io.ByteArrayOutputStream

/**
 * One exchange with the AI in one scene: the user's text (typed, or recognised from a watch
 * recording), the reply as it streams in, and where the exchange stands. Callers read some
 * values under two names.
 */
class ChatDialogue(val chatId: Int, val sn: String, val scene: UiAction) {

    val id get() = chatId
    val action get() = scene
    fun uiAction() = scene

    /** The watch's serial number, sent with the chat precheck. */
    val prompt get() = sn

    var userText = ""
    val content get() = userText

    val replyBuilder = StringBuilder()

    @Volatile
    var isFinished = false

    @Volatile
    var isCancelled = false
        private set

    var callback: AiChatSender.ChatCallback? = null

    private var eventSource: EventSource? = null

    /** The watch's voice blocks for this exchange, kept while it records. */
    val voiceData = ByteArrayOutputStream()

    var isRecording = false
        private set

    var isRecognized = false
        private set

    /** Adds a reply chunk and gives the whole reply so far. */
    @Synchronized
    fun appendContent(chunk: String, final: Boolean): String {
        replyBuilder.append(chunk)
        return replyBuilder.toString()
    }

    fun attachEventSource(source: EventSource) {
        eventSource = source
    }

    fun startRecording() {
        isRecording = true
    }

    fun stopRecording() {
        isRecording = false
    }

    fun prepareVoiceData() {
        voiceData.reset()
    }

    fun markRecognized() {
        isRecognized = true
    }

    /** Stops a reply in progress; a later request for this exchange fails with code 13. */
    fun cancel() {
        isCancelled = true
        eventSource?.cancel()
    }
}
