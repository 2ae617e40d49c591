/*
 * A chat-style translation screen built on a dialogue base class. It hands the base class its
 * views, message source and chat parameters, and it lets the user choose the origin and target
 * languages. A language choice travels one way: a click opens a bottom menu built from a
 * LanguageOption, the menu listener calls that option's handler on the TranslateViewModel, and the
 * view model's origin and target flows push the new value back to the labels through the two
 * collectors. The view model is obtained in onCreate and the binding in onCreateView, so both
 * exist before onViewCreated starts collecting.
 */
package com.jieli.healthaide.ui.device.ai.translate

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.BottomMenu
import kotlinx.coroutines.launch
import unnamed.BaseAiDialogueFragment
import unnamed.ChatRequestFactory
import unnamed.DialogueContent
import unnamed.DialogueFragment
import unnamed.Language
import unnamed.LanguageSide
import unnamed.ResourceIds
import unnamed.TranslateAiBinding
import unnamed.UiAction

class TranslateAiFragment : DialogueFragment() {

    /**
     * Internal so that the collectors and the menu listener in this package can reach the views.
     */
    internal lateinit var binding: TranslateAiBinding
    internal lateinit var translateViewModel: TranslateViewModel
    /**
     * Set from the "key_control_scene" argument in onCreate, and true when that argument is
     * absent.
     */
    private var controlScene = true

    /**
     * Pairs the origin menu texts with the origin language list and the handler that stores a
     * choice as the origin language.
     */
    private val originOption = LanguageOption(
        titleRes = ResourceIds.origin_language_title,
        messageRes = ResourceIds.origin_language_message,
        items = TranslateViewModel.originLanguages,
        onChanged = originSelectHandler
    )

    private val targetOption = LanguageOption(
        titleRes = ResourceIds.target_language_title,
        messageRes = ResourceIds.target_language_message,
        items = TranslateViewModel.targetLanguages,
        onChanged = targetSelectHandler
    )

    /**
     * Bundles everything one language menu needs, so showLanguageMenu and the menu listener handle
     * both sides the same way.
     */
    inner class LanguageOption(
        @param:StringRes val titleRes: Int,
        @param:StringRes val messageRes: Int,
        val items: List<Language>,
        val onChanged: (Language, TranslateViewModel) -> Unit
    )

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.titleBar.titleText.setText(ResourceIds.translate_title)
        binding.titleBar.backButton.setOnClickListener {
            activity?.finish()
        }

        binding.originLanguage.setOnClickListener { showLanguageMenu(LanguageSide.Origin) }
        binding.targetLanguage.setOnClickListener { showLanguageMenu(LanguageSide.Target) }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            controlScene = it.getBoolean("key_control_scene", true)
        }
        // 获取父级(Activity)的ViewModel实例
        translateViewModel = ViewModelProvider(requireActivity()).get(TranslateViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TranslateAiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()

        // 订阅发言人选项变化
        viewLifecycleOwner.lifecycleScope.launch {
            // collect suspends for as long as the scope lives, so each flow gets its own
            // coroutine, and both are cancelled when the view is destroyed.
            translateViewModel.origin.collect(OriginLanguageCollector(this@TranslateAiFragment))
        }
        // 订阅联动人选项变化
        viewLifecycleOwner.lifecycleScope.launch {
            translateViewModel.target.collect(TargetLanguageCollector(this@TranslateAiFragment))
        }
    }

    override fun getMessageListHolder(): DialogueFragment.MessageListHolder {
        return DialogueFragment.MessageListHolder(binding.messageList)
    }

    override fun getChatParams(): UiAction {
        return ChatRequestFactory.getScene()
    }

    override fun getViewHolder(): BaseAiDialogueFragment.DialogueViewHolder {
        return BaseAiDialogueFragment.DialogueViewHolder(
            binding.inputEdit,
            binding.talkerButton,
            binding.replyButton,
            binding.stopReplyButton,
            binding.avatarButton,
            binding.talkerContainer,
            binding.recordLayout
        )
    }

    override fun getRecordAnimationViews(): Pair<ViewGroup, ImageView> {
        return Pair(binding.recordAnimCard, binding.recordAnimImage)
    }

    /**
     * Messages come from the base class's aiViewModel, not from the translate view model.
     */
    override fun getMessages(): LiveData<ArrayList<DialogueContent>> {
        return aiViewModel.otherMessagesLiveData
    }

    private fun showLanguageMenu(side: LanguageSide) {
        // Being a when expression, it has to cover every LanguageSide value, so each side maps to
        // exactly one option.
        val option = when (side) {
            LanguageSide.Origin -> originOption
            LanguageSide.Target -> targetOption
        }

        BottomMenu.build()
            .setTitle(option.titleRes)
            .setMessage(option.messageRes)
            .setSingleSelection()
            .setBottomDialogMaxHeight(0.6f)
            .setMenuList(
                option.items.map { getString(Language.label(it)) }
            )
            .setOnMenuItemClickListener(LanguageMenuSelectListener(side, option, this))
            .show()
    }

    companion object {
        /**
         * Stores controlScene in the arguments Bundle under the same key that onCreate reads, so
         * the value is kept when the fragment is recreated.
         */
        fun newInstance(controlScene: Boolean): TranslateAiFragment {
            val args = Bundle().apply {
                putBoolean("key_control_scene", controlScene)
            }
            return TranslateAiFragment().apply {
                arguments = args
            }
        }
    }
}
