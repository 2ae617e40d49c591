/*
 * Drives a chat screen where the user types a message or holds a button to speak, hands the input
 * to ChatAiViewModel, and shows the message history in a RecyclerView. onViewCreated gets the two
 * view models, builds the UI, registers LiveData observers and only then asks for the history, so
 * the history observer is already attached when the load starts. Observer callbacks live in the
 * companion object and take the fragment as a parameter; the click and touch handlers follow the
 * same pattern. Voice input checks RECORD_AUDIO on every press, and a storage denial reported by
 * the view model opens a TipDialog that can ask for the permission again.
 */
package com.jieli.healthaide.ui.device.ai

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.prinovan.healthaide.HealthApplication
import com.jieli.component.utils.ToastUtil
import com.mivira.fit.R
import unnamed.AppLog
import unnamed.BaseFragment
import unnamed.ChatAdapter
import unnamed.ChatAiViewModel
import unnamed.ChatMessage
import unnamed.DeviceState
import unnamed.DeviceViewModel
import unnamed.FragmentChatAiBinding
import unnamed.LogManager
import unnamed.PermissionCallback
import unnamed.PermissionChecker
import unnamed.PermissionDialogFragment
import unnamed.PermissionHelper
import unnamed.RecordState
import unnamed.TextState
import unnamed.TipDialog
import unnamed.ViewHelper

class ChatAiFragment : BaseFragment() {
    private lateinit var binding: FragmentChatAiBinding
    private lateinit var deviceViewModel: DeviceViewModel
    private lateinit var chatAiViewModel: ChatAiViewModel
    private lateinit var chatAdapter: ChatAdapter
    /**
     * Holds the storage-permission prompt while it exists: it is built on a denial and set back to
     * null by either dialog button, so the next denial builds a new one.
     */
    private var tipDialog: TipDialog? = null

    /**
     * 显示权限被拒绝的Toast
     */
    fun showPermissionDeniedToast() {
        // Fills the app's display name into the shared denial message template; the storage
        // variant below produces the same text.
        val appName = getString(R.string.app_name)
        val desc = getString(R.string.user_denies_permissions, appName)
        ToastUtil.showToastShort(desc)
    }

    /**
     * 显示文件访问权限被拒绝的Toast
     */
    fun showStoragePermissionDeniedToast() {
        val appName = getString(R.string.app_name)
        val desc = getString(R.string.user_denies_permissions, appName)
        ToastUtil.showToastShort(desc)
    }

    /**
     * 录音权限已授予
     */
    fun onRecordPermissionGranted() {
    }

    /**
     * 存储权限已授予
     */
    fun onStoragePermissionGranted() {
    }

    /**
     * 动态申请录音权限
     */
    fun requestRecordAudio() {
        // Passes no callback, so nothing here learns the outcome; use
        // requestRecordAudioWithCallback when the caller needs the result.
        showRecordAudioPermissionDialog(null)
    }

    /**
     * 动态申请文件管理权限
     */
    fun requestStorage() {
        showStoragePermissionDialog(null)
    }

    /**
     * 显示录音权限请求对话框
     * @param permissionCallback 权限回调接口
     */
    private fun showRecordAudioPermissionDialog(permissionCallback: PermissionCallback?) {
        val dialog = PermissionDialogFragment.newInstance(
            permission = Manifest.permission.RECORD_AUDIO,
            callback = permissionCallback
        )
        // A new dialog is built on each call, and both permission dialogs are shown under the same
        // tag, the dialog class's canonical name.
        dialog.isCancelable = true
        dialog.show(childFragmentManager, PermissionDialogFragment::class.java.canonicalName)
    }

    /**
     * 显示存储权限请求对话框
     * @param permissionCallback 权限回调接口
     */
    private fun showStoragePermissionDialog(permissionCallback: PermissionCallback?) {
        val dialog = PermissionDialogFragment.newInstance(
            permission = Manifest.permission.READ_EXTERNAL_STORAGE,
            callback = permissionCallback
        )
        dialog.isCancelable = true
        dialog.show(childFragmentManager, PermissionDialogFragment::class.java.canonicalName)
    }

    /**
     * 请求文件管理权限并设置回调
     * @param callback 权限回调接口，用于接收权限请求结果
     */
    fun requestStorageWithCallback(callback: PermissionCallback) {
        showStoragePermissionDialog(callback)
    }

    /**
     * 请求录音权限并设置回调
     * @param callback 权限回调接口，用于接收权限请求结果
     */
    fun requestRecordAudioWithCallback(callback: PermissionCallback) {
        showRecordAudioPermissionDialog(callback)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initUI() {
        binding.titleBar.title.setText(R.string.chat_ai)
        binding.titleBar.back.setOnClickListener { onBackClick(this) }
        // Change animations are switched off so rows updated in place by the diff in
        // onHistoryListChanged are not cross-faded.
        ViewHelper.disableItemAnimatorChanges(binding.chatList)
        chatAdapter = ChatAdapter(requireContext())
        binding.chatList.apply {
            // 禁用改变动画
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = chatAdapter
        }
        binding.textSwitchButton.setOnClickListener { showTextInput(this, it) }
        binding.voiceSwitchButton.setOnClickListener { showVoiceInput(this, it) }
        binding.sendButton.setOnClickListener { onSendTextClick(this, it) }
        // The voice hint works as a press-to-talk button, and onVoiceTouch handles the whole
        // gesture.
        binding.voiceHint.setOnTouchListener { v, event -> onVoiceTouch(this, v, event) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatAiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Each result is logged with its permissions and grant codes, then forwarded with the
        // request code to PermissionHelper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogManager.getLogger("DebugPermission").log(
            Log.DEBUG,
            "ChatAiFragment 权限 : ${permissions.contentToString()} : ${grantResults.contentToString()}"
        )
        PermissionHelper.onPermissionResult(this, requestCode, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this DeviceViewModel instance is shared with any other
        // fragment of the same activity that asks for it.
        deviceViewModel = ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
        // Taken from the application class rather than from a ViewModelProvider.
        chatAiViewModel = HealthApplication.getChatAiViewModel()
        initUI()
        // Observers are registered before loadChatHistory so the history update reaches
        // onHistoryListChanged.
        observeViewModels()
        // 加载聊天历史
        chatAiViewModel.loadChatHistory()
    }

    private fun observeViewModels() {
        // 观察存储权限状态
        chatAiViewModel.storagePermissionState.observe(viewLifecycleOwner) { state ->
            onStoragePermissionChanged(this, state)
        }
        // 观察设备状态变化
        deviceViewModel.deviceState.observe(viewLifecycleOwner) { state ->
            onDeviceStateChanged(this, state)
        }
        // 观察录音状态变化
        chatAiViewModel.recordState.observe(viewLifecycleOwner) { state ->
            onRecordStateChanged(this, state)
        }
        // 观察文字识别状态变化
        chatAiViewModel.speechState.observe(viewLifecycleOwner) { state ->
            onSpeechRecognitionChanged(this, state)
        }
        // 观察AI响应状态变化
        chatAiViewModel.responseState.observe(viewLifecycleOwner) { state ->
            onAiResponseChanged(this, state)
        }
        // 观察文字播报状态变化
        chatAiViewModel.playbackState.observe(viewLifecycleOwner) { state ->
            onTextPlaybackChanged(this, state)
        }
        // 观察聊天历史变化
        chatAiViewModel.historyList.observe(viewLifecycleOwner) { historyList ->
            onHistoryListChanged(this, historyList)
        }
    }

    // 按钮点击事件和触摸事件
    private fun showTextInput(fragment: ChatAiFragment, view: View) {
        fragment.binding.voiceInputLayout.visibility = View.GONE
        fragment.binding.textInputLayout.visibility = View.VISIBLE
    }

    private fun showVoiceInput(fragment: ChatAiFragment, view: View) {
        fragment.binding.textInputLayout.visibility = View.GONE
        fragment.binding.voiceInputLayout.visibility = View.VISIBLE
    }

    private fun onSendTextClick(fragment: ChatAiFragment, view: View) {
        // A null Editable becomes an empty string; whitespace-only text such as "   " is not sent,
        // but the field is cleared either way.
        val text = fragment.binding.inputEdit.text?.toString() ?: ""
        if (!text.isBlank()) {
            fragment.chatAiViewModel.sendText(text)
        }
        fragment.binding.inputEdit.setText("")
    }

    private fun onBackClick(fragment: ChatAiFragment) {
        // Back finishes the whole hosting activity instead of popping this fragment.
        fragment.activity?.finish()
    }

    /**
     * On press, recording starts only if RECORD_AUDIO is granted and the view model is not already
     * recording. Without the permission, the press only triggers a permission request. Release or
     * cancel restores the hint and stops recording only if a recording is running. Returning true
     * for every event, including ACTION_DOWN, keeps later MOVE and UP events of the gesture coming
     * to this listener.
     */
    private fun onVoiceTouch(fragment: ChatAiFragment, view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (PermissionChecker.hasPermission(
                        fragment.requireContext(), Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    fragment.binding.voiceHint.setText(R.string.ai_motion_up_send)
                    if (!fragment.chatAiViewModel.isRecording()) {
                        fragment.chatAiViewModel.startVoiceRecognition()
                    }
                    fragment.startRecordAnimation()
                } else {
                    PermissionHelper.requestRecordAudioPermission(fragment)
                    return true
                }
            }

            // Cancel is treated like release, so a gesture taken over by a parent view still stops
            // the recording and hides the animation.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                fragment.binding.voiceHint.setText(R.string.ai_long_press_speak)
                if (fragment.chatAiViewModel.isRecording()) {
                    fragment.chatAiViewModel.stopVoiceRecognition()
                }
                fragment.stopRecordAnimation()
            }
        }
        return true
    }

    // 录音动画控制
    private fun startRecordAnimation() {
        // The safe cast skips the animation if the drawable is not an AnimationDrawable, and the
        // isRunning check keeps a second start from restarting a cycle already in progress.
        binding.voiceRecordLayout.visibility = View.VISIBLE
        (binding.voiceAnimation.drawable as? AnimationDrawable)?.let {
            if (!it.isRunning) it.start()
        }
    }

    private fun stopRecordAnimation() {
        binding.voiceRecordLayout.visibility = View.GONE
        (binding.voiceAnimation.drawable as? AnimationDrawable)?.let {
            if (it.isRunning) it.stop()
        }
    }

    /**
     * Compares two snapshots of chat messages for DiffUtil. Items are the same message when both
     * timestamp and type match, and their contents are equal when content matches by
     * contentEquals.
     */
    private class ChatListDiffCallback(
        private val oldList: ArrayList<ChatMessage>, private val newList: ArrayList<ChatMessage>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            // An index outside either list reports false instead of throwing.
            val oldItem = oldList.getOrNull(oldIndex) ?: return false
            val newItem = newList.getOrNull(newIndex) ?: return false
            // A user message and a reply with the same timestamp stay distinct because their types
            // differ; two messages with equal timestamp and type are treated as one item.
            return oldItem.timestamp == newItem.timestamp && oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            val oldItem = oldList.getOrNull(oldIndex) ?: return false
            val newItem = newList.getOrNull(newIndex) ?: return false

            return oldItem.content.contentEquals(newItem.content)
        }
    }

    companion object {
        /**
         * Diffs the adapter's current items against the new history and dispatches the changes. It
         * then replaces the adapter's items with the new messages and scrolls to the last one. A
         * null history throws at the !!, which is caught and logged, and the adapter is left as it
         * was.
         */
        private fun onHistoryListChanged(
            fragment: ChatAiFragment, historyList: ArrayList<ChatMessage>?
        ) {
            try {
                val oldList = fragment.chatAdapter.items
                val newList = historyList!!
                // 使用DiffUtil计算差异
                val diffCallback = ChatListDiffCallback(oldList, newList)
                // detectMoves is false, so a reordered message is reported as a removal plus an
                // insertion.
                val diffResult = DiffUtil.calculateDiff(diffCallback, false)
                // 在主线程更新适配器
                diffResult.dispatchUpdatesTo(fragment.chatAdapter)
                // 更新内部数据列表
                fragment.chatAdapter.items.clear()
                // Uses each message's copy(); if any copy throws, the new list's own elements are
                // added instead.
                val safeList = try {
                    newList.map { it.copy() }
                } catch (_: Exception) {
                    newList
                }
                fragment.chatAdapter.items.addAll(safeList)
                // 滚动到最新消息
                val lastIndex = fragment.chatAdapter.items.lastIndex
                // For an empty list lastIndex is -1, so no scroll happens.
                if (lastIndex >= 0) {
                    fragment.binding.chatList.scrollToPosition(lastIndex)
                }
            } catch (e: Exception) {
                AppLog.logger().logThrowable(Log.ERROR, "更新列表异常", e)
            }
        }

        /**
         * A null state is ignored and true needs no action; only false leads to the prompt.
         */
        private fun onStoragePermissionChanged(fragment: ChatAiFragment, state: Boolean?) {
            if (state != null) {
                if (state) {
                    // 权限已授予
                } else {
                    // 权限被拒绝，显示提示对话框
                    if (fragment.tipDialog == null) {
                        // The dialog is built only when none exists, so repeated false values
                        // reuse the same instance until a button clears it.
                        fragment.tipDialog =
                            TipDialog.Builder().setTitle(fragment.requireActivity().resources.getString(R.string.tips))
                                .setMessage("需要文件管理权限").setDimAmount(0.85f).setCancelable(false)
                                .setButtonColor(fragment.requireActivity().resources.getColor(R.color.selector_btn))
                                .setConfirmText(fragment.requireActivity().resources.getString(R.string.sure))
                                .setOnConfirm { v, d -> onPermissionDialogConfirm(fragment, v, d) }
                                .setCancelText(fragment.requireActivity().resources.getString(R.string.cancel))
                                .setOnCancel { v, d -> onPermissionDialogCancel(fragment, v, d) }.build()
                    }
                    // The isShow check keeps a second false emission from showing the prompt again
                    // while it is already on screen.
                    if (!fragment.tipDialog!!.isShow) {
                        fragment.tipDialog!!.show(
                            fragment.childFragmentManager, "ChatAiFragment_Require_Storage_Permission"
                        )
                    }
                }
            }
        }

        private fun onPermissionDialogConfirm(
            fragment: ChatAiFragment, view: View?, tipDialog: DialogFragment
        ) {
            // The dialog is dismissed and the field cleared before the request, so a later denial
            // builds a fresh prompt.
            tipDialog.dismiss()
            fragment.tipDialog = null
            // Confirming hands the storage request to PermissionHelper with this fragment as the
            // requester.
            PermissionHelper.requestStoragePermission(fragment)
        }

        private fun onPermissionDialogCancel(
            fragment: ChatAiFragment, view: View?, tipDialog: DialogFragment
        ) {
            tipDialog.dismiss()
            // Cancelling only closes the prompt; no request is made, and the next false value
            // shows it again.
            fragment.tipDialog = null
        }

        private fun onDeviceStateChanged(fragment: ChatAiFragment, state: DeviceState?) {
            // A null state is ignored, so the screen stays open until a real state arrives.
            if (state == null) {
                return
            }
            // Any status other than 1 finishes the hosting activity, so this screen stays open
            // only while the status is 1.
            if (state.getStatus() != 1) {
                fragment.activity?.finish()
            }
        }

        private fun onRecordStateChanged(fragment: ChatAiFragment, state: RecordState?) {
            if (state == null) {
                return
            }
            // Code 0, logged as Idle, hides the recording animation, and code 1, logged as Start,
            // shows it. Any other code is ignored. This lets the animation follow the view model
            // even when recording changes without a touch.
            when (state.code) {
                0 -> {
                    AppLog.logger().log(Log.DEBUG, "RecordState Idle")
                    fragment.stopRecordAnimation()
                }

                1 -> {
                    AppLog.logger().log(Log.DEBUG, "RecordState Start")
                    fragment.startRecordAnimation()
                }

                else -> {}
            }
        }

        private fun onSpeechRecognitionChanged(fragment: ChatAiFragment, state: TextState<String>?) {
            if (state == null) {
                return
            }
            when (state) {
                TextState.Idle -> {
                    AppLog.logger().log(Log.DEBUG, "文字识别 idle")
                }

                TextState.Start -> {
                    AppLog.logger().log(Log.DEBUG, "文字识别 start")
                }

                is TextState.Success -> {
                    AppLog.logger().log(Log.DEBUG, "文字识别 success : " + state.text)
                    // After a Success or Failure, Idle is posted back so the same result is not
                    // handled again, for example when a new view re-observes the LiveData.
                    // postValue delivers later on the main thread, not inside this call.
                    fragment.chatAiViewModel.speechState.postValue(TextState.Idle)
                }

                is TextState.Failure -> {
                    AppLog.logger().log(Log.DEBUG, "文字识别 failure : " + state.error)
                    // A failure is only logged here; nothing is shown to the user before the state
                    // returns to Idle.
                    fragment.chatAiViewModel.speechState.postValue(TextState.Idle)
                }
            }
        }

        private fun onAiResponseChanged(fragment: ChatAiFragment, state: TextState<String>?) {
            if (state == null) {
                return
            }
            when (state) {
                TextState.Idle -> {
                    AppLog.logger().log(Log.DEBUG, "AI响应 Idle")
                }

                TextState.Start -> {
                    AppLog.logger().log(Log.DEBUG, "AI响应 Start")
                }

                is TextState.Success -> {
                    AppLog.logger().log(Log.DEBUG, "AI响应 Success : " + state.text)
                    // As with speech, each finished AI response is logged and then reset to Idle
                    // so it is consumed once.
                    fragment.chatAiViewModel.responseState.postValue(TextState.Idle)
                }

                is TextState.Failure -> {
                    AppLog.logger().log(Log.DEBUG, "AI响应 Failure : " + state.error)
                    fragment.chatAiViewModel.responseState.postValue(TextState.Idle)
                }
            }
        }

        /**
         * Playback states are only logged; as with the other text states, Success and Failure are
         * reset to Idle once handled.
         */
        private fun onTextPlaybackChanged(fragment: ChatAiFragment, state: TextState<String>?) {
            if (state == null) {
                return
            }
            when (state) {
                TextState.Idle -> {
                    AppLog.logger().log(Log.DEBUG, "文字播报 idle")
                }

                TextState.Start -> {
                    AppLog.logger().log(Log.DEBUG, "文字播报 start")
                }

                is TextState.Success -> {
                    AppLog.logger().log(Log.DEBUG, "文字播报 success : " + state.text)
                    fragment.chatAiViewModel.playbackState.postValue(TextState.Idle)
                }

                is TextState.Failure -> {
                    AppLog.logger().log(Log.DEBUG, "文字播报 failure : " + state.error)
                    fragment.chatAiViewModel.playbackState.postValue(TextState.Idle)
                }
            }
        }
    }
}
