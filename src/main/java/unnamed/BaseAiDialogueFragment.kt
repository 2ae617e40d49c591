/*
 * Provides a base fragment that runs an AI chat screen. Subclasses supply the layout's views, the
 * chat parameters and the recording animation views, and this class wires taps and press-and-hold
 * gestures to the shared ChatAiViewModel. A tap on the send button sends the typed text. Holding
 * the record button starts voice chat and releasing it stops it, but only when audio permission is
 * granted and the recognizer reports ready. Five view model LiveData streams are observed for the
 * view's lifetime. The recognition, response and speech streams are logged and set back to Idle
 * after Success or Failure. A false storage-permission value starts the storage request, and a
 * granted result writes true back to that same LiveData.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.chat.RecordStatus
import com.mivira.sdk.bean.ui.action.MiviRaAction

/**
 * Base fragment for AI dialogue interactions.
 *
 * It exposes [ChatAiViewModel] to subclasses together with the shared [DeviceViewModel] and manages wiring logic
 * for user input (text and voice), permission requests, and UI feedback such as animations.
 */
abstract class BaseAiDialogueFragment : Fragment() {

    /**
     * Taken from the application instance in onCreate rather than from a ViewModelProvider. As a
     * lateinit property, any read before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var aiViewModel: ChatAiViewModel

    /**
     * Scoped to the host activity through ViewModelProvider, so other fragments of the same
     * activity get the same DeviceViewModel instance.
     */
    lateinit var sharedViewModel: DeviceViewModel

    /**
     * Holds references to the views of the dialogue layout.
     */
    data class DialogueViewHolder(
        val inputEditText: EditText?,
        val sendBtn: View?,
        val recordBtn: Button?,
        val toggleToVoiceView: View?,
        val toggleToInputView: View?,
        val voiceLayout: ViewGroup?,
        val inputLayout: ViewGroup?
    )

    /**
     * Supplies the data required to offer chat context to [ChatAiViewModel].
     */
    abstract fun getChatParams(): UiAction

    /**
     * Provides the UI handles for the current dialogue layout.
     */
    abstract fun getViewHolder(): DialogueViewHolder?

    /**
     * Provides references to subclass-specific recording animation views. Returns `null` when not available.
     */
    abstract fun getRecordAnimationViews(): Pair<ViewGroup?, ImageView?>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedViewModel = ViewModelProvider(requireActivity()).get(DeviceViewModel::class.java)
        aiViewModel = HealthApplication.obtainInstance().aiViewModel
    }

    /**
     * Listeners and observers are set up here rather than in onCreate because observeViewModel
     * needs viewLifecycleOwner, which exists only once the view is created.
     * refreshStoragePermission runs after the observers are registered, so whatever it writes to
     * storagePermissionLiveData reaches onRecordPermissionChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        observeViewModel()
        aiViewModel.refreshStoragePermission()
    }

    /**
     * Binds UI interaction listeners to the controls for input and voice switching.
     */
    @SuppressLint("ClickableViewAccessibility")
    open fun bindClickListeners() {
        // When the subclass returns no holder, nothing is bound. Each view in the holder is
        // optional, and a null one simply gets no listener.
        getViewHolder()?.let { holder ->
            holder.sendBtn?.setOnClickListener { sendInputText(holder) }
            // onRecordTouch returns true for every event, so the button receives the whole
            // down-to-up sequence and its own click handling never runs.
            holder.recordBtn?.setOnTouchListener { _, event ->
                onRecordTouch(event, holder.recordBtn)
            }
            // Captured once so both toggle listeners switch the same pair of panels.
            val voiceLayout = holder.voiceLayout
            val inputLayout = holder.inputLayout
            holder.toggleToVoiceView?.setOnClickListener { switchToVoiceLayout(voiceLayout, inputLayout) }
            holder.toggleToInputView?.setOnClickListener { switchToInputLayout(voiceLayout, inputLayout) }
        }
    }

    /**
     * Handles "send" taps: sends the entered text and clears the input field.
     */
    private fun sendInputText(holder: DialogueViewHolder) {
        // With no edit text in the holder, a send tap does nothing at all, not even clearing.
        val input = holder.inputEditText ?: return
        // A null Editable becomes an empty string, which the check below treats as nothing to
        // send.
        val text = input.text?.toString() ?: ""
        // Empty input is not sent, but the field is still cleared below.
        if (StringUtils.isEmpty(text).not()) {
            aiViewModel.send(text, getChatParams())
        }
        // Clears the field whether or not the text was sent.
        input.setText(null)
    }

    /**
     * Shows the input row and hides the voice capture panel.
     */
    private fun switchToInputLayout(voiceLayout: ViewGroup?, inputLayout: ViewGroup?) {
        voiceLayout?.visibility = View.GONE
        inputLayout?.visibility = View.VISIBLE
    }

    /**
     * Shows the voice capture panel and hides the text entry row.
     */
    private fun switchToVoiceLayout(voiceLayout: ViewGroup?, inputLayout: ViewGroup?) {
        inputLayout?.visibility = View.GONE
        voiceLayout?.visibility = View.VISIBLE
    }

    /**
     * Handles press/hold interactions for the voice recording button.
     */
    private fun onRecordTouch(event: MotionEvent, recordButton: Button?): Boolean {
        // Every branch returns true, so the button consumes all touch events, including moves that
        // match no case.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Permission is checked on every press. Without it the label and animation stay
                // unchanged and the request flow starts instead; a later grant takes effect on the
                // next press.
                if (PermissionUtils.isGranted(requireContext(), android.Manifest.permission.RECORD_AUDIO)) {
                    recordButton?.setText(ResourceIds.recordButtonRecordingText)
                    // The label and animation change even when the recognizer is not ready. In
                    // that case no voice chat starts.
                    if (aiViewModel.isRecognizerReady()) {
                        aiViewModel.startVoiceChat(getChatParams())
                    }
                    startRecordingAnimation()
                } else {
                    requestRecordPermission()
                }
                return true
            }

            // Release and cancel are handled alike, so a gesture the system cancels also ends
            // recording. This branch has no permission check, so it runs after a denied press too;
            // only recognizer readiness guards the stop call.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                recordButton?.setText(ResourceIds.recordButtonIdleText)
                if (aiViewModel.isRecognizerReady()) {
                    aiViewModel.stopVoiceChat(getChatParams())
                }
                stopRecordingAnimation()
                return true
            }
        }
        return true
    }

    /**
     * Subscribes to [ChatAiViewModel] streams so UI animations and feedback stay in sync.
     */
    open fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // are registered again on each onViewCreated.
        aiViewModel.storagePermissionLiveData.observe(viewLifecycleOwner) { onRecordPermissionChanged(it) }
        aiViewModel.recordStatusLiveData.observe(viewLifecycleOwner) { onRecordStatusChanged(it) }
        // replyState feeds the recognition handler, sendState the response handler and ttsState
        // the broadcast handler.
        aiViewModel.replyStateLiveData.observe(viewLifecycleOwner) { onRecognitionAction(it) }
        aiViewModel.sendStateLiveData.observe(viewLifecycleOwner) { onAiResponseAction(it) }
        aiViewModel.ttsStateLiveData.observe(viewLifecycleOwner) { onBroadcastAction(it) }
    }

    /**
     * Only false has an effect: it starts the storage permission request. True and null are
     * ignored.
     */
    private fun onRecordPermissionChanged(isEnable: Boolean?) {
        when (isEnable) {
            true -> {}

            false -> {
                requestStoragePermission()
            }

            null -> {}
        }
    }

    /**
     * Logs the record state and toggles the recording animation accordingly.
     */
    private fun onRecordStatusChanged(recordStatus: RecordStatus?) {
        // Per the logs, state 0 is idle and stops the animation, and state 1 is start and starts
        // it. Any other value, and null, matches a branch with no effect or no branch at all.
        when (recordStatus?.state) {
            0 -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "RecordState Idle")
                stopRecordingAnimation()
            }

            1 -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "RecordState Start")
                startRecordingAnimation()
            }

            null -> {}
        }
    }

    /**
     * Reports text recognition results to the logs.
     */
    private fun onRecognitionAction(action: MiviRaAction<*>?) {
        // Success and Failure are logged and then the stream is set back to Idle. That setValue
        // call runs on the main thread inside the observer, so this handler is invoked again and
        // logs the idle state.
        when (action) {
            MiviRaAction.Idle -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字识别 idle")
            }

            MiviRaAction.Start -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字识别 start")
            }

            is MiviRaAction.Success<*> -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字识别 success : ${action.result}")
                aiViewModel.replyStateLiveData.value = MiviRaAction.Idle
            }

            is MiviRaAction.Failure -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字识别 failure : ${action.error}")
                aiViewModel.replyStateLiveData.value = MiviRaAction.Idle
            }

            null -> {}
        }
    }

    /**
     * Reports AI response state changes to the logs.
     */
    private fun onAiResponseAction(action: MiviRaAction<*>?) {
        // Follows the same log-then-reset pattern as the recognition handler, applied to
        // sendStateLiveData.
        when (action) {
            MiviRaAction.Idle -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "AI响应 Idle")
            }

            MiviRaAction.Start -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "AI响应 Start")
            }

            is MiviRaAction.Success<*> -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "AI响应 Success : ${action.result}")
                aiViewModel.sendStateLiveData.value = MiviRaAction.Idle
            }

            is MiviRaAction.Failure -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "AI响应 Failure : ${action.error}")
                aiViewModel.sendStateLiveData.value = MiviRaAction.Idle
            }

            null -> {}
        }
    }

    /**
     * Reports broadcast state changes to the logs.
     */
    private fun onBroadcastAction(action: MiviRaAction<*>?) {
        // Follows the same log-then-reset pattern, applied to ttsStateLiveData.
        when (action) {
            MiviRaAction.Idle -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字播报 idle")
            }

            MiviRaAction.Start -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字播报 start")
            }

            is MiviRaAction.Success<*> -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字播报 success : ${action.result}")
                aiViewModel.ttsStateLiveData.value = MiviRaAction.Idle
            }

            is MiviRaAction.Failure -> {
                ChatDialogueManager.logger.log(Log.DEBUG, "文字播报 failure : ${action.error}")
                aiViewModel.ttsStateLiveData.value = MiviRaAction.Idle
            }

            null -> {}
        }
    }

    /**
     * Starts the microphone recording animation shown when the user is capturing audio input.
     */
    open fun startRecordingAnimation() {
        // Returns early when the subclass has no animation views. The panel is still shown when
        // the icon's drawable is not an AnimationDrawable.
        val (voiceLayout, voiceIcon) = getRecordAnimationViews() ?: return
        voiceLayout?.visibility = View.VISIBLE
        val drawable = voiceIcon?.drawable
        val animationDrawable = if (drawable is AnimationDrawable) drawable else null
        // Both the touch handler and the record-status observer call this. The isRunning check
        // stops a second call from restarting a running animation.
        if (animationDrawable != null && animationDrawable.isRunning.not()) {
            animationDrawable.start()
        }
    }

    /**
     * Stops the microphone recording animation once capture completes.
     */
    open fun stopRecordingAnimation() {
        // Hides the panel even when there is no animation to stop.
        val (voiceLayout, voiceIcon) = getRecordAnimationViews() ?: return
        voiceLayout?.visibility = View.GONE
        val drawable = voiceIcon?.drawable
        val animationDrawable = if (drawable is AnimationDrawable) drawable else null
        // Calls stop only on a running animation, so repeated stop requests from the touch handler
        // and the observer have no further effect.
        if (animationDrawable != null && animationDrawable.isRunning) {
            animationDrawable.stop()
        }
    }

    /**
     * Requests audio recording permission when the user attempts to activate the mic.
     */
    open fun requestRecordPermission() {
        // Looked up once and captured by both the rationale and settings callbacks.
        val title = getString(ResourceIds.permissionDialogTitle)
        val description = getString(ResourceIds.permissionDialogDescription)
        // Registers callbacks for the rationale dialog, the settings redirect and the final
        // result. The RECORD_AUDIO result is only logged, so nothing here starts recording after a
        // grant.
        PermissionRequester.with(this)
            .permission(android.Manifest.permission.RECORD_AUDIO)
            .explain()
            .onExplainReason { scope, deniedList ->
                onRationaleRequired(title, description, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                onForwardToSettingsRequired(title, description, scope, deniedList)
            }
            .onResult { requestCallback, grantedList, deniedList ->
                onPermissionResult(requestCallback, grantedList, deniedList)
            }
    }

    private fun onRationaleRequired(
        title: String,
        description: String?,
        scope: ChainTaskLauncher,
        deniedList: List<String>,
    ) {
        val positive = getString(ResourceIds.recordPermissionRationale)
        scope.runWithDialog(
            PermissionDialogConfig(
                requireContext(),
                deniedList,
                positive,
                title,
                description,
                -1,
                -1
            )
        )
    }

    private fun onForwardToSettingsRequired(
        title: String,
        description: String?,
        scope: ChainDialogPresenter,
        deniedList: List<String>,
    ) {
        // settingsHintTarget is formatted into settingsHintFormat, and that result is formatted
        // into recordPermissionSettingsHint.
        val settingsHint = getString(ResourceIds.settingsHintFormat, getString(ResourceIds.settingsHintTarget))
        val positive = getString(ResourceIds.recordPermissionSettingsHint, settingsHint)
        scope.showDialog(
            PermissionDialogConfig(
                requireContext(),
                deniedList,
                positive,
                title,
                description,
                -1,
                -1
            )
        )
    }

    private fun onPermissionResult(
        requestCallback: Boolean,
        grantedList: List<String>,
        deniedList: List<String>,
    ) {
        // Only logs the outcome and changes no state.
        Log.d("Permission", "startSportPreCheck requestCallback : $requestCallback : $grantedList : $deniedList")
    }

    /**
     * Requests storage permission unless it is already granted below Android 13.
     */
    open fun requestStoragePermission() {
        // Returns without doing anything when the fragment is not attached to a context.
        val context = context ?: return
        // Read from the application instance, the same source aiViewModel was taken from in
        // onCreate.
        val storageLiveData = HealthApplication.obtainInstance().aiViewModel.storagePermissionLiveData
        // Below Android 13 (TIRAMISU), an existing grant writes true to the LiveData and returns.
        // On Android 13 and later, the request chain always runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && PermissionUtils.isStorageGranted(context)) {
            storageLiveData.value = true
            return
        }

        val title = getString(ResourceIds.permissionDialogTitle)
        val description = getString(ResourceIds.permissionDialogDescription)
        val rationale = getString(ResourceIds.storagePermissionRationale)
        val settingsDescription = getString(
            ResourceIds.storagePermissionSettingsHint,
            getString(ResourceIds.settingsHintFormat, getString(ResourceIds.settingsHintTarget))
        )
        // Both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are requested in a single chain.
        val permissions = arrayListOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        PermissionRequester.with(this)
            .permissions(permissions)
            .explain()
            .onExplainReason { scope, deniedList ->
                onExplainRequestReason(
                    context,
                    rationale,
                    title,
                    description,
                    scope,
                    deniedList
                )
            }
            .onForwardToSettings { scope, deniedList ->
                onForwardToSettings(context, settingsDescription, title, description, scope, deniedList)
            }
            .onResult { requestCallback, grantedList, deniedList ->
                onRequestPermissionResult(
                    storageLiveData,
                    requestCallback,
                    grantedList,
                    deniedList
                )
            }
    }

    /**
     * Logs the denied list, then hands a dialog config built from these strings to the chain's
     * launcher.
     */
    private fun onExplainRequestReason(
        context: Context,
        description: String,
        title: String,
        positive: String?,
        scope: ChainTaskLauncher,
        deniedList: List<String>,
    ) {
        LogFactory.tag("Permission").log(Log.DEBUG, "ChatGPT Fragment onExplainRequestReason : $deniedList")
        scope.runWithDialog(PermissionDialogConfig(context, deniedList, description, title, positive, -1, -1))
    }

    /**
     * Logs the denied list and shows the settings dialog through the presenter.
     */
    private fun onForwardToSettings(
        context: Context,
        description: String,
        title: String,
        positive: String?,
        scope: ChainDialogPresenter,
        deniedList: List<String>,
    ) {
        LogFactory.tag("Permission").log(Log.DEBUG, "ChatGPT Fragment onForwardToSettings : $deniedList")
        scope.showDialog(PermissionDialogConfig(context, deniedList, description, title, positive, -1, -1))
    }

    private fun onRequestPermissionResult(
        storageLiveData: MutableLiveData<Boolean?>,
        requestCallback: Boolean,
        grantedList: List<String>,
        deniedList: List<String>,
    ) {
        LogFactory.tag("Permission")
            .log(Log.DEBUG, "ChatGPT Fragment requestCallback : $requestCallback : $grantedList : $deniedList")
        // Only a true callback flag writes true and refreshes StoragePermissionHelper. A false
        // flag leaves the LiveData unchanged, so no new false value reaches
        // onRecordPermissionChanged and no further request is started from there.
        if (requestCallback) {
            storageLiveData.value = true
            StoragePermissionHelper.refresh()
        }
    }

    companion object
}
