/*
 * Runs the AI chat flow for several page scenes and exposes its progress as LiveData. Voice input
 * can come from the watch recorder or from phone listening started by startVoiceChat. Watch
 * recording runs through handleRecordStatus, Opus stream decoding and a delayed
 * DecodeCompleteTask. Typed text goes through sendTypedText. Each path creates a ChatDialogue,
 * keeps it in dialogueMap (one per scene) and asks chatManager for a streamed AI reply, which
 * SseResponseListener handles. onCleared cancels every dialogue before it releases the recorder,
 * decoder, receiver, recognizer and chatManager.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.jieli.jl_audio_decode.opus.OpusManager
import com.jieli.jl_rcsp.impl.RecordOpImpl
import com.jieli.jl_rcsp.interfaces.record.OnRecordStateCallback
import com.jieli.jl_rcsp.model.RecordState
import com.mivira.sdk.bean.chat.RecordStatus
import com.mivira.sdk.bean.ui.action.MiviRaAction
import java.io.File
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.UiAction as PageKey

class ChatAiViewModel(
    application: Application,
) : BaseViewModel2(application) {

    /**
     * Main-looper handler used only to delay DecodeCompleteTask. onCleared empties it, so a
     * pending conversion never starts after the ViewModel is cleared.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Internal rather than private so DecodeCompleteTask can reach it. It is built in init after
     * opusManager, so it receives null if OpusManager failed to construct.
     */
    internal var chatManager: ChatDialogueManager? = null
    /**
     * Stays null until storage permission is present, either at construction or through
     * onStoragePermissionGranted. It is assigned before its background initialization finishes.
     */
    private var speechRecognizer: SpeechRecognizerHelper? = null

    /**
     * Created once in init with the record and RCSP callbacks attached. releaseResources detaches
     * both before releasing it.
     */
    private var recordOp: RecordOpImpl? = null
    /**
     * Null when OpusManager construction threw, and handleRecordStatus then ignores every record
     * state.
     */
    private var opusManager: OpusManager? = null

    /**
     * Non-null while registered, so registerChatReceiver registers only once and onCleared knows
     * whether to unregister.
     */
    private var chatReceiver: ChatActionReceiver? = null

    val recordStatusLiveData: MutableLiveData<RecordStatus> = MutableLiveData()

    /**
     * Tracks recognition: Start from ChatStateListener, Success with the recognized text, or
     * Failure.
     */
    val replyStateLiveData: MutableLiveData<MiviRaAction<String?>> = MutableLiveData(MiviRaAction.Idle)
    /**
     * Tracks the AI reply stream: Start when sending begins or the stream opens, Success with the
     * full reply, or Failure with the mapped ApiException.
     */
    val sendStateLiveData: MutableLiveData<MiviRaAction<String?>> = MutableLiveData(MiviRaAction.Idle)
    val ttsStateLiveData: MutableLiveData<MiviRaAction<String?>> = MutableLiveData(MiviRaAction.Idle)

    /**
     * Holds one live dialogue per scene. Starting a new chat in a scene cancels and replaces its
     * entry through prepareDialogue.
     */
    private val dialogueMap: HashMap<PageKey, ChatDialogue> = HashMap()

    /**
     * Null until refreshStoragePermission posts a value, which happens only below Android 13.
     */
    val storagePermissionLiveData: MutableLiveData<Boolean?> = MutableLiveData(null)

    /**
     * One list per scene, chosen by messagesLiveDataForScene. The same ArrayList instance is
     * mutated and set again on every update.
     */
    val meMessagesLiveData: MutableLiveData<ArrayList<DialogueContent>> = MutableLiveData(ArrayList())
    val otherMessagesLiveData: MutableLiveData<ArrayList<DialogueContent>> = MutableLiveData(ArrayList())
    val sceneEMessagesLiveData: MutableLiveData<ArrayList<DialogueContent>> = MutableLiveData(ArrayList())
    val sceneDMessagesLiveData: MutableLiveData<ArrayList<DialogueContent>> = MutableLiveData(ArrayList())
    val sceneBMessagesLiveData: MutableLiveData<ArrayList<DialogueContent>> = MutableLiveData(ArrayList())
    val sceneCMessagesLiveData: MutableLiveData<ArrayList<DialogueContent>> = MutableLiveData(ArrayList())

    /**
     * Guarded by chatReceiver, so repeated calls register a single receiver for the quit and
     * cancel actions.
     */
    private fun registerChatReceiver() {
        var receiver = chatReceiver
        if (receiver == null) {
            receiver = ChatActionReceiver()
            chatReceiver = receiver
            val intentFilter = IntentFilter().apply {
                addAction("action_quit_chat")
                addAction("action_cancel_chat")
            }
            LocalBroadcastManager.getInstance(getApplication<Application>()).registerReceiver(receiver, intentFilter)
        }
    }

    /**
     * Copies each non-null watch record state into a RecordStatus, adding the record param only
     * when one is present. Every state is handled for the Reset scene.
     */
    val recordCallback = object : OnRecordStateCallback {
        override fun onStateChange(device: BluetoothDevice?, state: RecordState?) {
            if (state == null) {
                return
            }
            val recordStatus = RecordStatus()
                .setState(state.state)
                .setReason(state.reason)
                .setMessage(state.message)
                .setVoiceDataBlock(state.voiceDataBlock)
                .setVoiceData(state.voiceData)

            val param = state.recordParam
            if (param != null) {
                recordStatus.setRecordParam(
                    RecordStatus.Param(
                        param.voiceType,
                        param.sampleRate,
                        param.vadWay,
                    )
                )
            }
            // Handling runs before posting, so by the time observers see the status the dialogue
            // has already been created or updated.
            handleRecordStatus(recordStatus, PageKey.Reset)
            recordStatusLiveData.postValue(recordStatus)
        }
    }

    /**
     * Receives results from both phone listening and recorded PCM files. A result whose chatId
     * chatManager no longer finds is dropped.
     */
    val recognizerListener = object : SpeechRecognizerHelper.Listener {
        override fun onRecognizeResult(chatId: Int, result: String) {
            ChatDialogueManager.logger.log(Log.DEBUG, "收到语音识别结果 : $result")
            val manager = chatManager ?: return
            val dialogue = manager.findDialogue(chatId) ?: return
            // A finished dialogue, for example one whose reply already failed, ignores late
            // results.
            if (dialogue.isFinished) return
            dialogue.userText = result
            // userText is set before this check, so an empty result is stored and then routed to
            // onRecognizeError with code 1.
            if (result.isEmpty()) {
                onRecognizeError(chatId, ApiException(1, "未识别到语音"))
                return
            }
            // The user bubble is added before startChatSendingToDevice adds the reply bubble, so
            // the list shows the question first.
            updateMeMessages(dialogue, TaskResult.Idle)
            sendDialogueTextToDevice("语音识别", dialogue, result)
            replyStateLiveData.postValue(MiviRaAction.Success(result))
            dialogue.markRecognized()
            startChatSendingToDevice(dialogue)
            // A fresh SseResponseListener is used per request; it has no fields of its own.
            chatManager?.requestAiReply(dialogue, SseResponseListener())
        }

        // Shows the failure on the user side, posts it as the reply state and sends the fail
        // command when a device is connected.
        override fun onRecognizeError(chatId: Int, exception: ApiException) {
            val manager = chatManager ?: return
            val dialogue = manager.findDialogue(chatId) ?: return
            updateMeMessages(dialogue, TaskResult.Failure(exception))
            replyStateLiveData.postValue(MiviRaAction.Failure(exception))
            sendRecognizeFailure()
        }
    }

    /**
     * Registered on the recorder's RCSP op in init and unregistered in releaseResources.
     */
    private val rcspCallback = ChatRcspCallback()

    /**
     * OpusManager is built first because ChatDialogueManager takes it. A construction failure is
     * logged and leaves the field null instead of failing the ViewModel.
     */
    init {
        try {
            opusManager = OpusManager().apply { }
        } catch (e: Exception) {
            e.printStackTrace()
            ChatDialogueManager.logger.log(Log.ERROR, "OpusManager error : ${e.message}")
        }
        val recordOpImpl = RecordOpImpl(DeviceManager2.getInstance())
        recordOp = recordOpImpl
        recordOpImpl.addOnRecordStateCallback(recordCallback)
        recordOpImpl.rcspOp.registerOnRcspCallback(rcspCallback)
        // Without storage permission, the recognizer is created later by
        // onStoragePermissionGranted.
        val hasStoragePermission = StoragePermissionHelper.hasStoragePermission(application)
        ChatDialogueManager.logger.log(Log.ERROR, "AiViewModel : hasStoragePermission ? $hasStoragePermission")
        if (hasStoragePermission) {
            ChatDialogueManager.logger.log(Log.ERROR, "AiViewModel : initIFlyTek")
            initRecognizer(application)
        }
        chatManager = ChatDialogueManager(opusManager)
        registerChatReceiver()
    }

    /**
     * Returns the serial of the latest cached device record, or an empty string when no record or
     * device is cached. Each new dialogue is stamped with it.
     */
    private fun currentDeviceSn(): String = MiviRaDeviceCache.instance.latestRecord?.device?.sn.orEmpty()

    /**
     * The helper is stored at once, but initRecognizer runs inside a ThreadManager runnable.
     * Speech calls can therefore arrive before initialization completes.
     */
    fun initRecognizer(context: Context) {
        ChatDialogueManager.logger.log(Log.ERROR, "initIFlyTek")
        val recognizerInstance = SpeechRecognizerHelper(context, recognizerListener)
        ThreadManager.getInstance().postRunnable {
            val initRecognizerResult = recognizerInstance.initRecognizer()
            ChatDialogueManager.logger.log(Log.INFO, "recognizer = $recognizerInstance, initRecognizerResult = $initRecognizerResult")
        }
        speechRecognizer = recognizerInstance
    }

    /**
     * Cancels any previous dialogue in the scene first. Empty text still creates a dialogue and a
     * user bubble, but sends no AI request and reports nothing to the device.
     */
    fun sendTypedText(text: String, aiUsageScene: PageKey) {
        prepareDialogue(aiUsageScene)
        val manager = chatManager ?: return
        val dialogue = manager.createDialogue(currentDeviceSn(), aiUsageScene)
        dialogue.userText = text
        updateMeMessages(dialogue, TaskResult.Idle)
        dialogueMap[aiUsageScene] = dialogue
        if (!TextUtils.isEmpty(text)) {
            manager.requestAiReply(dialogue, SseResponseListener())
            sendDialogueTextToDevice("手动输入", dialogue, text)
            startChatSendingToDevice(dialogue)
        }
    }

    /**
     * Both delegate unchanged to sendTypedText.
     */
    fun send(text: String, aiUsageScene: PageKey) = sendTypedText(text, aiUsageScene)
    fun sendMessage(text: String, aiUsageScene: PageKey) = sendTypedText(text, aiUsageScene)

    /** The health AI's list (scene Refresh). */
    val messageList get() = sceneBMessagesLiveData

    /**
     * False while no recognizer exists or while its background initialization has not reported
     * success.
     */
    fun isRecognizerReady(): Boolean = speechRecognizer?.isInitialized() == true

    /**
     * Creates the scene's dialogue and starts phone listening under its chatId; results return
     * through recognizerListener. Without chatManager nothing happens. Without a recognizer, the
     * dialogue is stored but never listened to.
     */
    fun startVoiceChat(aiUsageScene: PageKey) {
        prepareDialogue(aiUsageScene)
        val manager = chatManager
        val dialogue = manager?.createDialogue(currentDeviceSn(), aiUsageScene)
        if (dialogue != null) {
            val chatId = dialogue.chatId
            dialogueMap[aiUsageScene] = dialogue
            speechRecognizer?.startListening(chatId)
        }
    }

    /**
     * Stops listening only for the dialogue currently stored for the scene. A scene without a
     * dialogue is ignored.
     */
    fun stopVoiceChat(aiUsageScene: PageKey) {
        val dialogue = dialogueMap[aiUsageScene]
        if (dialogue != null) {
            val chatId = dialogue.chatId
            speechRecognizer?.stopListening(chatId)
        }
    }

    /**
     * Dialogues are cancelled before chatManager is released, because clearDialogue goes through
     * chatManager. The handler is emptied so no delayed DecodeCompleteTask runs afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        ChatDialogueManager.logger.log(Log.INFO, "ChatAiViewModel.onCleared()")
        clearAllDialogues()
        releaseResources()
        mainHandler.removeCallbacksAndMessages(null)
        val receiver = chatReceiver
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(receiver)
        }
        chatReceiver = null
        speechRecognizer?.release()
        speechRecognizer = null
        chatManager?.release()
    }

    /**
     * Every new chat starts here: the scene's old dialogue is cancelled and the permission state
     * is refreshed.
     */
    private fun prepareDialogue(aiUsageScene: PageKey) {
        clearDialogue(aiUsageScene)
        refreshStoragePermission()
    }

    /**
     * A scene without an entry passes null to cancelDialogue. The map entry is removed either way.
     */
    fun clearDialogue(aiUsageScene: PageKey) {
        val currentDialogue = dialogueMap[aiUsageScene]
        chatManager?.cancelDialogue(currentDialogue)
        dialogueMap.remove(aiUsageScene)
    }

    private fun clearAllDialogues() {
        // iterate over a copy, clearDialogue removes entries from the map
        val keysSet = ArrayList(dialogueMap.keys)
        for (key in keysSet) {
            clearDialogue(key)
        }
        dialogueMap.clear()
    }

    /**
     * On Android 13 and above nothing is posted, so the LiveData keeps its previous value, which
     * is null by default.
     */
    fun refreshStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val isMediaPermissionGranted = StoragePermissionHelper.hasStoragePermission(getApplication<Application>())
            storagePermissionLiveData.postValue(isMediaPermissionGranted)
        }
    }

    /**
     * Callbacks are detached before the recorder is released. Both fields are nulled, so the later
     * null-checked calls on them do nothing.
     */
    private fun releaseResources() {
        recordOp?.removeOnRecordStateCallback(recordCallback)
        recordOp?.rcspOp?.unregisterOnRcspCallback(rcspCallback)
        recordOp?.release()
        recordOp = null
        opusManager?.release()
        opusManager = null
    }

    /**
     * Reset, TranslateAction and WatchFaceAction are matched by type, while Refresh and Dismiss
     * are matched by equality. The when has no else branch, so it must stay exhaustive: a new
     * scene has to be added here.
     */
    private fun messagesLiveDataForScene(
        aiUsageScene: PageKey,
    ): MutableLiveData<ArrayList<DialogueContent>> = when (aiUsageScene) {
        is PageKey.Reset -> meMessagesLiveData
        is PageKey.TranslateAction -> otherMessagesLiveData
        is PageKey.WatchFaceAction -> sceneEMessagesLiveData
        PageKey.Refresh -> sceneBMessagesLiveData
        PageKey.Dismiss -> sceneCMessagesLiveData
    }

    /**
     * Values are read from the dialogue before the launch; the list is then changed on the main
     * thread through viewModelScope, where setting value is allowed. A Me entry is added only when
     * none exists for the chatId, and an existing one is left unchanged.
     */
    private fun updateMeMessages(dialogue: ChatDialogue, taskResult: TaskResult) {
        val aiUsageScene = dialogue.scene
        val chatId = dialogue.chatId
        val content = dialogue.userText
        val target = messagesLiveDataForScene(aiUsageScene)
        viewModelScope.launch {
            val list = target.value ?: ArrayList<DialogueContent>()
            var dialogueContent = list.find {
                it.dialogueId == chatId && it.dialogueUser == Sender.Me
            }
            if (dialogueContent == null) {
                dialogueContent = DialogueContent(chatId, Sender.Me, content, taskResult)
                list.add(dialogueContent)
            }
            target.value = list
        }
    }

    /**
     * An existing Other entry is updated in place with the current replyBuilder text and the new
     * state. Streamed chunks therefore refresh one bubble instead of adding new ones.
     */
    private fun updateOtherMessages(dialogue: ChatDialogue, taskResult: TaskResult) {
        val aiUsageScene = dialogue.scene
        val chatId = dialogue.chatId
        val contentBuilder = dialogue.replyBuilder
        val target = messagesLiveDataForScene(aiUsageScene)
        viewModelScope.launch {
            val list = target.value ?: ArrayList<DialogueContent>()
            var dialogueContent = list.find {
                it.dialogueId == chatId && it.dialogueUser == Sender.Other
            }
            if (dialogueContent == null) {
                dialogueContent = DialogueContent(
                    chatId,
                    Sender.Other,
                    contentBuilder.toString(),
                    taskResult,
                )
                list.add(dialogueContent)
            } else {
                dialogueContent.content = contentBuilder.toString()
                dialogueContent.state = taskResult
            }
            target.value = list
        }
    }

    /**
     * Acts for the given scene, which the record callback always passes as Reset, and does nothing
     * without an Opus manager. State 1 replaces the scene's dialogue with a new recording one and
     * starts stream decoding. State 2 forwards each voice block to chatManager and, while
     * decoding, to the decoder. State 0 stops recording and decoding. Other states are ignored.
     */
    private fun handleRecordStatus(recordStatus: RecordStatus, aiUsageScene: PageKey) {
        val opusManager = opusManager ?: return
        when (recordStatus.state) {
            1 -> {
                this.prepareDialogue(aiUsageScene)
                val manager = chatManager ?: return
                val device = manager.createDialogue(currentDeviceSn(), aiUsageScene)
                device.startRecording()
                device.prepareVoiceData()
                dialogueMap[aiUsageScene] = device
                opusManager.startDecodeStream(ChatDecodeCallback(device))
            }

            2 -> {
                // A state-2 status without a voice block is skipped before the dialogue is
                // touched.
                val voiceDataBlock = recordStatus.getVoiceDataBlock() ?: return
                val dialogue = dialogueMap[aiUsageScene]
                chatManager?.writeVoiceData(dialogue, voiceDataBlock)
                if (opusManager.isDecodeStream()) {
                    opusManager.writeAudioStream(voiceDataBlock)
                }
            }

            0 -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "录音结束")
                val dialogue = dialogueMap[aiUsageScene]
                chatManager?.stopRecord(dialogue)
                if (opusManager.isDecodeStream()) {
                    opusManager.stopDecodeStream()
                }
            }
        }
    }

    /**
     * Posts Start, reports the dialogue as prepared and adds the reply bubble in Running state
     * before any text streams in.
     */
    private fun startChatSendingToDevice(device: ChatDialogue) {
        sendStateLiveData.postValue(MiviRaAction.Start)
        ChatCommandTracker.reportPrepare(device);
        updateOtherMessages(device, TaskResult.Running)
    }

    /**
     * Creates the recognizer only when none exists, so a repeated grant keeps the existing one.
     */
    fun onStoragePermissionGranted() {
        ChatDialogueManager.logger.log(Log.ERROR, "AiViewModel : onStoragePermissionGranted")
        if (speechRecognizer == null) {
            ChatDialogueManager.logger.log(Log.ERROR, "AiViewModel : initIFlyTek : 2")
            initRecognizer(getApplication<Application>())
        }
    }

    /**
     * Waits 2000 ms inside viewModelScope, so clearing the ViewModel cancels the report. The
     * finish is reported only if a device is still connected after the wait; tip only labels the
     * log.
     */
    fun sendAiFinish(device: ChatDialogue, tip: String) {
        viewModelScope.launch {
            delay(2000L)
            ChatDialogueManager.logger.log(Log.DEBUG, "$tip sendCommand")
            if (DeviceManager2.getInstance().connectedDevice != null) {
                ChatCommandTracker.reportFinish(device);
            }
        }
    }

    /**
     * Success and failure end with the same delayed finish report and differ only in the log tag.
     */
    private fun onChatFinished(device: ChatDialogue) {
        sendAiFinish(device, "Chat-AI结束")
    }

    private fun onChatFailed(device: ChatDialogue) {
        sendAiFinish(device, "Chat-AI失败")

    }

    private fun sendTextToDevice(device: ChatDialogue, text: String) {
        ChatCommandTracker.reportAiReply(device, text)
    }

    /**
     * Sends the fail command only while a device is connected.
     */
    private fun sendRecognizeFailure() {
        val connectedDevice = DeviceManager2.getInstance().connectedDevice
        if (connectedDevice != null) {
            CommandSender.sendFail("Chat-识别失败", CommandFactory.failCommand())
        }
    }

    /**
     * Reports the user's text for the dialogue only while a device is connected.
     */
    private fun sendDialogueTextToDevice(tag: String, device: ChatDialogue, content: String) {
        val connectedDevice = DeviceManager2.getInstance().connectedDevice
        if (connectedDevice != null) {
            ChatCommandTracker.reportUserMessage(device, content);
        }
    }

    /**
     * Handles one streamed AI reply. It holds no state of its own, so all progress lives on the
     * dialogue and its replyBuilder.
     */
    inner class SseResponseListener : AiChatSender.ChatCallback {
        override fun onOpen(dialogue: ChatDialogue) {
            ChatDialogueManager.logger.log(Log.DEBUG, "SseAiResponse onStart")
            //发送开始状态
            sendStateLiveData.postValue(MiviRaAction.Start)
            // The reply bubble moves to Pending as soon as the stream opens.
            updateOtherMessages(dialogue, TaskResult.Pending)
        }

        fun onStreamText(dialogue: ChatDialogue, text: String?) {
        }


        override fun onMessage(dialogue: ChatDialogue, content: String, full: String) {
            // Chunks are ignored after the dialogue has finished, and for the WatchFaceAction
            // scene. The bubble is rebuilt from replyBuilder, while only the new content goes to
            // the device.
            if (dialogue.isFinished || dialogue.scene is PageKey.WatchFaceAction) return
            updateOtherMessages(dialogue, TaskResult.Pending)
            sendTextToDevice(dialogue, content)
            onStreamText(dialogue, full)
        }

        override fun onError(dialogue: ChatDialogue, e: Exception) {
            ChatDialogueManager.logger.log(Log.DEBUG, "SseAiResponse onFailure : $e")
            //设置错误标记
            dialogue.isFinished = true
            // Socket timeouts, socket errors and unknown hosts map to 11, an ApiException keeps
            // its own code, and anything else maps to 12. For example, a SocketTimeoutException
            // yields 11, and ApiException(1, …) yields 1.
            val code = when {
                e is SocketTimeoutException || e is SocketException || e is UnknownHostException -> 11
                e is ApiException -> e.code
                else -> 12
            }
            val contentBuilder = dialogue.replyBuilder
            // When some reply text has already arrived, that partial text becomes the error
            // message instead of the exception's message.
            val message = if (contentBuilder.isNotEmpty()) {
                contentBuilder.toString()
            } else {
                e?.message ?: ""
            }
            val apiError = ApiException(code, message)
            //更新本地内容的状态
            updateOtherMessages(dialogue, TaskResult.Failure(apiError))
            sendStateLiveData.postValue(MiviRaAction.Failure(apiError))
            onChatFailed(dialogue)
        }

        override fun onComplete(dialogue: ChatDialogue) {
            //设置结束标记
            dialogue.isFinished = true
            val replyContent = dialogue.replyBuilder.toString()
            // An empty reply shows as a failed bubble with code 12, yet the send state still posts
            // Success carrying the empty text.
            if (replyContent.isEmpty()) {
                val apiEx = ApiException(12, "AI无回复")
                updateOtherMessages(dialogue, TaskResult.Failure(apiEx))
            } else {
                //更新本地内容的状态
                updateOtherMessages(dialogue, TaskResult.Idle)
            }
            sendStateLiveData.postValue(MiviRaAction.Success(replyContent))
            ChatDialogueManager.logger.log(Log.DEBUG, "SseAiResponse onStop")
            onChatFinished(dialogue)
        }
    }

    /**
     * Wraps one dialogue for startDecodeStream. On completion it posts a DecodeCompleteTask on
     * mainHandler with a 1000 ms delay.
     */
    inner class ChatDecodeCallback(
        val chatDialogue: ChatDialogue,
    ) : OnDecodeStreamCallback {
        override fun onError(what: Int, msg: String?) {
            ChatDialogueManager.logger.log(Log.DEBUG, "编码异常: $what, $msg")
        }

        override fun onStart() {
            ChatDialogueManager.logger.log(Log.DEBUG, "开始编码--------->>>")
        }

        override fun onComplete(pcmPath: String?) {
            ChatDialogueManager.logger.log(Log.DEBUG, "编码完成<<<--------- : $pcmPath")
            mainHandler.postDelayed(DecodeCompleteTask(this@ChatAiViewModel, this), 1000L)
        }

        override fun onDecodeStream(data: ByteArray?) {
        }
    }

    /**
     * Both actions cancel the Reset scene's dialogue. Other actions and a null intent are ignored.
     */
    inner class ChatActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            when (action) {
                "action_cancel_chat" -> {
                    ChatDialogueManager.logger.log(Log.DEBUG, "广播取消对话")
                    clearDialogue(PageKey.Reset)
                }

                "action_quit_chat" -> {
                    ChatDialogueManager.logger.log(Log.DEBUG, "广播退出页面.viewModel")
                    clearDialogue(PageKey.Reset)
                }
            }
        }
    }

    /**
     * A new instance is created per conversion by DecodeCompleteTask. The ready PCM file goes to
     * the recognizer under the dialogue's chatId, and the result comes back through
     * recognizerListener.
     */
    inner class ChatStateListener : ChatStateCallbacks.Listener {
        override fun onPcmReady(chatDialogue: ChatDialogue, pcmFile: File) {
            speechRecognizer?.recognizeFile(chatDialogue.chatId, pcmFile)
        }

        override fun onStart(chatDialogue: ChatDialogue) {
            replyStateLiveData.postValue(MiviRaAction.Start)
        }

        override fun onFailure(chatDialogue: ChatDialogue, e: Exception?) {
            // A null exception is replaced by a RuntimeException with an empty message, so Failure
            // always carries an exception.
            val safeException = e ?: RuntimeException("")
            replyStateLiveData.postValue(MiviRaAction.Failure(safeException))
        }
    }
}
