package com.jieli.healthaide.ui.device.ai.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import com.mivira.fit.R
import unnamed.BaseAiDialogueFragment
import unnamed.DialogueContent
import unnamed.DialogueFragment
import unnamed.FragmentChatAiBinding
import unnamed.UiAction

/**
 * The AI chat page (scene Reset): typed or spoken questions and the streamed replies, in the list
 * the watch's voice questions share. ChatActivity and the AI hub's Chat tab show it. It takes the
 * place of the older chat design in ai/ChatAiFragment.kt, whose view model members no longer exist.
 */
class ChatAiFragment : DialogueFragment() {

    private lateinit var binding: FragmentChatAiBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChatAiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.title.setText(R.string.chat_ai)
        binding.titleBar.back.setOnClickListener { activity?.finish() }
    }

    override fun getChatParams(): UiAction = UiAction.Reset

    override fun getViewHolder() = BaseAiDialogueFragment.DialogueViewHolder(
        binding.inputEdit,
        binding.sendButton,
        binding.voiceHint,
        binding.voiceSwitchButton,
        binding.textSwitchButton,
        binding.voiceInputLayout,
        binding.textInputLayout
    )

    override fun getRecordAnimationViews(): Pair<ViewGroup, ImageView> =
        Pair(binding.voiceRecordLayout, binding.voiceAnimation)

    override fun getMessageListHolder() = DialogueFragment.MessageListHolder(binding.chatList)

    override fun getMessages(): LiveData<ArrayList<DialogueContent>> = aiViewModel.meMessagesLiveData

    companion object {
        fun newInstance(controlScene: Boolean) = ChatAiFragment().apply {
            arguments = Bundle().apply { putBoolean("key_control_scene", controlScene) }
        }
    }
}
