package unnamed

import java.io.File

/** Sends a dialogue to the AI once the server's precheck lets it through. */
abstract class ChatSenderBase {
    abstract fun precheckChat(chatDialogue: ChatDialogue)
}

/** Progress of turning a watch recording into text. */
interface ChatStateCallbacks {
    interface Listener {
        fun onPcmReady(chatDialogue: ChatDialogue, pcmFile: File)
        fun onStart(chatDialogue: ChatDialogue)
        fun onFailure(chatDialogue: ChatDialogue, e: Exception?)
    }
}
