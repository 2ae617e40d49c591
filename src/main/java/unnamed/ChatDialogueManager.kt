package unnamed

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.jieli.jl_audio_decode.opus.OpusManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Creates the app's AI dialogues and keeps them by chat id, asks the server for replies, and turns
 * a watch recording into a PCM file for the recognizer.
 */
class ChatDialogueManager(private val opusManager: OpusManager?) {

    private val dialogues = ConcurrentHashMap<Int, ChatDialogue>()

    private val sender = AiChatSender()

    fun createDialogue(sn: String, scene: UiAction): ChatDialogue {
        val dialogue = ChatDialogue(nextChatId.incrementAndGet(), sn, scene)
        dialogues[dialogue.chatId] = dialogue
        return dialogue
    }

    fun findDialogue(chatId: Int): ChatDialogue? = dialogues[chatId]

    /** The reply arrives through callback once the server's precheck lets the chat through. */
    fun requestAiReply(dialogue: ChatDialogue, callback: AiChatSender.ChatCallback) {
        dialogue.callback = callback
        sender.precheckChat(dialogue)
    }

    fun cancelDialogue(dialogue: ChatDialogue?) {
        dialogue ?: return
        dialogue.cancel()
        dialogues.remove(dialogue.chatId)
    }

    fun writeVoiceData(dialogue: ChatDialogue?, data: ByteArray) {
        if (dialogue?.isRecording == true) dialogue.voiceData.write(data)
    }

    fun stopRecord(dialogue: ChatDialogue?) {
        dialogue?.stopRecording()
    }

    /** Decodes the recorded voice into a PCM file; a cancelled dialogue is left alone. */
    fun convertToPcm(dialogue: ChatDialogue, listener: ChatStateCallbacks.Listener) {
        if (dialogue.isCancelled) return
        val decoder = opusManager
        if (decoder == null) {
            listener.onFailure(dialogue, ApiException(1, "no voice decoder"))
            return
        }
        listener.onStart(dialogue)
        decoder.startDecodeStream(object : OnDecodeStreamCallback {
            override fun onStart() {}

            override fun onDecodeStream(data: ByteArray?) {}

            override fun onComplete(pcmPath: String?) {
                if (pcmPath == null) listener.onFailure(dialogue, ApiException(1, "no pcm file"))
                else listener.onPcmReady(dialogue, File(pcmPath))
            }

            override fun onError(what: Int, msg: String?) {
                listener.onFailure(dialogue, ApiException(1, msg ?: "decode error $what"))
            }
        })
        decoder.writeAudioStream(dialogue.voiceData.toByteArray())
        decoder.stopDecodeStream()
    }

    fun release() {
        dialogues.values.forEach { it.cancel() }
        dialogues.clear()
    }

    companion object {
        private val nextChatId = AtomicInteger()

        val logger = LogFactory.tag("ChatAI")

        fun getInstance() = logger
    }
}

typealias AiChatLog = AppLog
