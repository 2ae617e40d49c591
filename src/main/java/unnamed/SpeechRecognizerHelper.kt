package unnamed

import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import java.io.File

/**
 * Speech to text through the platform recognizer: live from the microphone, or from a 16 kHz mono
 * 16-bit PCM file (Android 13 and up). Each result or error comes back under the chat id it was
 * asked for; errors carry code 1 (not recognised).
 */
class SpeechRecognizerHelper(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onRecognizeResult(chatId: Int, result: String)
        fun onRecognizeError(chatId: Int, exception: ApiException)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private var recognizer: SpeechRecognizer? = null

    private var audioSource: ParcelFileDescriptor? = null

    /** The recognizer is built on the main thread; false when the device has no recognition service. */
    fun initRecognizer(): Boolean {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) return false
        mainHandler.post {
            if (recognizer == null) recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        }
        return true
    }

    fun isInitialized() = recognizer != null

    fun startListening(chatId: Int) = recognize(chatId, Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))

    fun stopListening(chatId: Int) {
        mainHandler.post { recognizer?.stopListening() }
    }

    fun recognizeFile(chatId: Int, pcmFile: File) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            listener.onRecognizeError(chatId, ApiException(1, "file recognition needs Android 13"))
            return
        }
        val source = ParcelFileDescriptor.open(pcmFile, ParcelFileDescriptor.MODE_READ_ONLY)
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, source)
            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
            .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000)
        recognize(chatId, intent, source)
    }

    fun release() {
        mainHandler.post {
            recognizer?.destroy()
            recognizer = null
            closeSource()
        }
    }

    private fun recognize(chatId: Int, intent: Intent, source: ParcelFileDescriptor? = null) {
        mainHandler.post {
            val current = recognizer
            if (current == null) {
                source?.close()
                listener.onRecognizeError(chatId, ApiException(1, "recognizer not ready"))
                return@post
            }
            closeSource()
            audioSource = source
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            current.setRecognitionListener(ResultListener(chatId))
            current.startListening(intent)
        }
    }

    private fun closeSource() {
        audioSource?.close()
        audioSource = null
    }

    private inner class ResultListener(private val chatId: Int) : RecognitionListener {
        override fun onResults(results: Bundle?) {
            closeSource()
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            listener.onRecognizeResult(chatId, text.orEmpty())
        }

        override fun onError(error: Int) {
            closeSource()
            listener.onRecognizeError(chatId, ApiException(1, "speech recognition error $error"))
        }

        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }
}
