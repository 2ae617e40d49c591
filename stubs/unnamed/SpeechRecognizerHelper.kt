// Stand-in for the phone's speech recognizer (the iFlyTek SDK behind SpeechRecognizerHelper, not
// served): it gives the text a test or the start command set for the audio it is handed (setText),
// from a PCM file or from what the phone's microphone hears (microphone). Audio with no text set
// is not recognised (code 1). Results come back on the main thread under the chat id asked for.
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

class SpeechRecognizerHelper(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onRecognizeResult(chatId: Int, result: String)
        fun onRecognizeError(chatId: Int, exception: ApiException)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var ready = false

    private var listeningId: Int? = null

    fun initRecognizer(): Boolean {
        ready = true
        return true
    }

    fun isInitialized() = ready

    fun startListening(chatId: Int) {
        listeningId = chatId
    }

    /** The microphone stops: what it heard is recognised. */
    fun stopListening(chatId: Int) {
        if (listeningId != chatId) return
        listeningId = null
        recognize(chatId, microphone)
    }

    fun recognizeFile(chatId: Int, pcmFile: File) = recognize(chatId, pcmFile.readBytes())

    fun release() {
        ready = false
        listeningId = null
    }

    private fun recognize(chatId: Int, audio: ByteArray) {
        val text = texts[key(audio)]
        mainHandler.post {
            if (text == null) listener.onRecognizeError(chatId, ApiException(1, "speech not recognised"))
            else listener.onRecognizeResult(chatId, text)
        }
    }

    companion object {
        private val texts = ConcurrentHashMap<String, String>()

        /** What the phone's microphone hears while the user holds the talk button (16-bit PCM). */
        @JvmStatic
        @Volatile
        var microphone: ByteArray = ByteArray(0)

        /** The words spoken in this audio. */
        @JvmStatic
        fun setText(audio: ByteArray, text: String) {
            texts[key(audio)] = text
        }

        @JvmStatic
        fun reset() {
            texts.clear()
            microphone = ByteArray(0)
        }

        private fun key(audio: ByteArray) =
            MessageDigest.getInstance("SHA-256").digest(audio).joinToString("") { "%02x".format(it) }
    }
}
