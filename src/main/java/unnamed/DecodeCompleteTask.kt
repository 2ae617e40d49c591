/*
 * Runnable that asks chatManager to convert the decoded dialogue audio to PCM for recognition.
 */
package unnamed

class DecodeCompleteTask(
    private val chatAi: ChatAiViewModel,
    private val decodeCallback: ChatAiViewModel.ChatDecodeCallback,
) : Runnable {
    override fun run() {
        chatAi.chatManager?.convertToPcm(decodeCallback.chatDialogue, chatAi.ChatStateListener())
    }
}
