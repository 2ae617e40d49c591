/*
 * Base class for screens that show a chat dialogue in a RecyclerView. Subclasses supply the
 * RecyclerView and a LiveData of messages, and this class wires up the adapter, the layout manager
 * and the observer once the view exists. The adapter is created in onCreate, so it outlives view
 * recreation. Each emission replaces the adapter's items, sends a notification sized by the change
 * in count, and then scrolls to the newest message.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * 对话Fragment抽象基类
 * 包含对话相关Fragment的共同功能，包括RecyclerView设置、消息监听、滚动等
 *
 */
abstract class DialogueFragment : BaseAiDialogueFragment() {

    /**
     * Created in onCreate, before any view callback runs; setupRecyclerView, updateList and
     * scrollToLatest all assume it is already initialized.
     */
    lateinit var dialogueAdapter: DialogueAdapter

    /**
     * ViewHolder 数据类，用于存储RecyclerView
     */
    data class MessageListHolder(
        val dialogueRecyclerView: RecyclerView?
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogueAdapter = DialogueAdapter(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerView installs the LinearLayoutManager that scrollToLatest casts to; if that
        // is missing, the scroll returns without moving.
        setupRecyclerView()
        observeData()
    }

    /**
     * 子类需要提供ViewHolder实例，包含RecyclerView
     */
    abstract fun getMessageListHolder(): MessageListHolder?

    /**
     * 消息数据LiveData
     * 子类需要提供
     */
    abstract fun getMessages(): LiveData<java.util.ArrayList<DialogueContent>>?

    /**
     * 设置RecyclerView
     */
    open fun setupRecyclerView() {
        val viewHolder = getMessageListHolder() ?: return
        val recyclerView = viewHolder.dialogueRecyclerView ?: return
        
        RecyclerViewUtils.configure(recyclerView)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            // Turning off change animations stops the item from cross-fading each time
            // notifyItemChanged refreshes the last message.
            it.supportsChangeAnimations = false
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = dialogueAdapter
    }

    /**
     * 观察消息列表变化
     */
    open fun observeData() {
        val messages = getMessages()
        val viewHolder = getMessageListHolder() ?: return
        val recyclerView = viewHolder.dialogueRecyclerView ?: return

        // Bound to viewLifecycleOwner, so the observer is removed along with the view. If
        // getMessages returns null, nothing is observed.
        messages?.observe(viewLifecycleOwner) { t ->
            updateList(t, recyclerView)
        }
    }

    /**
     * 更新消息列表（底部展开，新消息在底部）
     *
     * @param list 消息列表
     * @param recyclerView RecyclerView实例
     */
    private fun updateList(list: java.util.ArrayList<DialogueContent>, recyclerView: RecyclerView) {
        try {
            // Takes a copy before clear(), because the count and emptiness checks below need the
            // old list.
            val currentList = dialogueAdapter.items.toList()
            val addCount = list.size - currentList.size

            dialogueAdapter.items.clear()
            dialogueAdapter.items.addAll(list)

            // Equal sizes with a non-empty old list are treated as a change to the last item: 5
            // old and 5 new calls notifyItemChanged(4).
            if (addCount == 0 && currentList.isNotEmpty()) {
                val lastIndex = list.lastIndex
                dialogueAdapter.notifyItemChanged(lastIndex)
            } else if (addCount < 0) {
                // A shrinking list, for example 7 old and 4 new, gives addCount -3 and removes 3
                // items starting at position 4.
                dialogueAdapter.notifyItemRangeRemoved(list.size, -addCount)
            } else {
                // A growing list, for example 3 old and 5 new, inserts 2 items at position 3. An
                // empty-to-empty update also lands here, with a count of 0.
                dialogueAdapter.notifyItemRangeInserted(currentList.size, addCount)
            }
            scrollToLatest(recyclerView)
        } catch (e: Exception) {
            // Any exception from the update or the scroll is logged rather than rethrown, so later
            // emissions are still handled.
            ChatDialogueManager.getInstance().log(Log.ERROR, "更新列表异常", e)
        }
    }

    /**
     * 滚动到最后一条消息，使其底部完整可见
     */
    open fun scrollToLatest(recyclerView: RecyclerView) {
        // If the newest item is not the first visible one, smooth-scrolls to it. If it is, and its
        // bottom lies below the RecyclerView's height, scrolls by the overflow; for example, a
        // bottom of 1300 with a height of 1200 scrolls by 100.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val item = dialogueAdapter.items
        val lastPos = item.lastIndex

        // An empty list has lastIndex -1, which falls outside indices, so the method returns.
        if (lastPos !in item.indices) return

        if (firstVisiblePos != lastPos) {
            recyclerView.smoothScrollToPosition(lastPos)
        } else {
            // The holder is null when the item has not been laid out yet; in that case nothing
            // scrolls.
            recyclerView.findViewHolderForAdapterPosition(lastPos)?.itemView?.let { view ->
                if (view.bottom > recyclerView.height) {
                    val scrollOffset = view.bottom - recyclerView.height
                    recyclerView.smoothScrollBy(0, scrollOffset)
                }
            }
        }
    }
}
