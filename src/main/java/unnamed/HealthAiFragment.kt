/*
 * Chat screen that shows tappable question tips above the dialogue messages in a single
 * RecyclerView by chaining two adapters with a ConcatAdapter. Tapping a tip sends its text through
 * aiViewModel with the Refresh action, just like a typed message. The DialogueFragment base is
 * handed this screen's views through the overridden getters, so binding must be inflated in
 * onCreateView before any of them run. questionTipAdapter is built in onCreate, before
 * setupRecyclerView needs it. Once the view exists, the list waits 1.5 seconds and then scrolls to
 * the newest item.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 健康AI界面
 */
class HealthAiFragment : DialogueFragment() {

    private lateinit var binding: FragmentHealthAiBinding
    private lateinit var viewModel: AppViewModel
    private lateinit var healthConcatAdapter: ConcatAdapter
    private lateinit var questionTipAdapter: QuestionTipAdapter

    /**
     * Read from the "key_control_scene" argument and stays true when there are no arguments or the
     * key is missing.
     */
    private var showControlScene: Boolean = true  // 是否展示控制场景

    /**
     * 问题点击回调
     */
    private val questionSelectListener = object : ItemClickListener<String?> {
        override fun accept(question: String?) {
            // Null or empty questions are dropped, so no blank message is sent.
            if (question != null && !StringUtils.isEmpty(question)) {
                aiViewModel.sendMessage(question, getChatParams())
            }
        }
    }

    companion object {}

    override fun getChatParams(): UiAction = UiAction.Refresh

    override fun getRecordAnimationViews(): Pair<ViewGroup, ImageView> = Pair(binding.healthRecordCv, binding.healthRecordIv)

    override fun getMessages(): LiveData<ArrayList<DialogueContent>> = this.aiViewModel.messageList

    override fun getViewHolder(): DialogueViewHolder = DialogueViewHolder(
            binding.healthInputEt,
            binding.healthSendIb,
            binding.healthVoiceBtn,
            binding.healthVoiceIb,
            binding.healthKeyboardIb,
            binding.healthRecordLayout,
            binding.healthInputLayout
        )

    override fun getMessageListHolder(): MessageListHolder {
        return MessageListHolder(binding.healthContentRv)
    }

    override fun setupRecyclerView() {
        // The tip adapter comes first, so the tips sit above the dialogue messages.
        healthConcatAdapter = ConcatAdapter(questionTipAdapter, dialogueAdapter)
        val reView: RecyclerView = binding.healthContentRv
        RecyclerViewUtils.setup(reView)
        (reView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        reView.layoutManager = LinearLayoutManager(requireContext())
        reView.adapter = healthConcatAdapter
    }

    override fun scrollToLatest(reView: RecyclerView) {
        val layoutManager = reView.layoutManager as? LinearLayoutManager
        layoutManager?.let {
            val firstVisibleItem = it.findFirstVisibleItemPosition()
            // The position counts items in both adapters: 3 tips plus 5 messages gives 7. An empty
            // list gives -1, which matches the NO_POSITION result, so it falls to the else branch
            // and does nothing.
            val lastItem = healthConcatAdapter.itemCount - 1
            if (firstVisibleItem != lastItem) {
                reView.smoothScrollToPosition(lastItem)
            } else {
                // This branch runs when the last item is also the first visible one, which can
                // happen when that item is taller than the list.
                val holder = reView.findViewHolderForAdapterPosition(lastItem)
                val itemView: View? = holder?.itemView
                // This scrolls only by the part that is cut off: a bottom of 1400 in a list 1200
                // high scrolls by 200.
                if (itemView != null && itemView.bottom > reView.height) {
                    reView.scrollBy(0, itemView.bottom - reView.height)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showControlScene = it.getBoolean("key_control_scene", true)
        }
        // Scoped to the activity, so it is shared with other fragments in the same activity.
        viewModel = ViewModelProvider(requireActivity())[AppViewModel::class.java]
        questionTipAdapter = QuestionTipAdapter(requireActivity(), questionSelectListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here because the fragment manager adds it to the container.
        binding = FragmentHealthAiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        lifecycleScope.launch {
            // The delay gives the list time to fill before scrolling. The coroutine runs in the
            // fragment's lifecycleScope, so it is cancelled if the fragment is destroyed first.
            delay(1500L)
            scrollToLatest(binding.healthContentRv)
        }
    }

    /**
     * 设置view
     */
    private fun setupViews() {
        binding.topBar.titleTv.setText(R.string.text_health_ai)
        binding.topBar.backBtn.setOnClickListener { onBackClicked(it) }
    }

    /**
     * 导航栏返回按钮回调
     * @param view back按钮
     */
    private fun onBackClicked(view: View?) {
        // This closes the whole hosting activity rather than only popping this fragment.
        activity?.finish()
    }
}
