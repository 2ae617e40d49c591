/*
 * Shows a list of DialogueContent entries as chat bubbles in a RecyclerView, with one of two
 * layouts chosen by sender. getItemViewType maps Sender.Me to type 0 and every other case to 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder turns each item's
 * TaskResult state into the text to show. Rows from Me also get an avatar from the signed-in
 * user's head image. Idle rows from Other are formatted and rendered as Markdown through one
 * Markwon instance that all rows share. Callers fill the public items list directly, and nothing
 * here notifies the adapter of changes.
 */
package unnamed

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivira.sdk.SdkCore
import io.noties.markwon.Markwon

class DialogueAdapter(
    private val context: Context
) : RecyclerView.Adapter<ChatViewHolder>() {
    companion object {
    }

    /**
     * Read by position during binding and counted by getItemCount; it is public and mutable, and
     * the adapter neither copies it nor watches it.
     */
    val items = ArrayList<DialogueContent>()

    /**
     * Built once for each adapter and reused for every Markdown bind, not rebuilt per row.
     */
    private val markdownRenderer = Markwon.builder(context)
        .build()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = ChatViewHolder(
        LayoutInflater.from(context)
            .inflate(
                if (viewType == 0) {
                    // viewType 0 comes only from getItemViewType for Sender.Me items, so any other
                    // value gets the Other layout.
                    LayoutIds.itemDialogueMe
                } else {
                    LayoutIds.itemDialogueOther
                },
                parent,
                false
            )
    )

    override fun onBindViewHolder(
        holder: ChatViewHolder,
        position: Int
    ) {
        val item = items[position]

        // Held in a local val so the Failure branch below can smart-cast it and read
        // state.exception.
        val state = item.state

        // 计算显示内容
        val text = when (state) {
            // Idle and Pending show the stored content, Running shows a fixed string resource
            // whatever the content is, and Failure shows a message built from its exception.
            TaskResult.Idle -> item.content
            TaskResult.Running -> context.getString(ResourceIds.dialogueRunningText)
            TaskResult.Pending -> item.content
            is TaskResult.Failure -> {
                ContentFormatter.getErrorMessage(context, state.exception)
            }
        }

        // 显示内容
        if (item.dialogueUser == Sender.Me) {
            // ME

            val resId = AppSettings.avatarStyle().placeholderRes()
            // A null user info or a null or empty headImg uses the placeholder without calling
            // Glide; otherwise the placeholder shows until the image loads.
            val headImg = SdkCore.getInstance().getUserManager().getUserInfo()?.headImg
            holder.avatar.apply {
                if (headImg.isNullOrEmpty()) {
                    setImageResource(resId)
                } else {
                    Glide.with(context)
                        .load(headImg)
                        .placeholder(resId)
                        .into(this)
                }
            }

            // Own messages are always set as plain text, even when Idle, so Markdown is never
            // rendered for them.
            holder.textView.text = text
        } else if (item.dialogueUser == Sender.Other) {
            // Other

            if (state is TaskResult.Idle) {
                val format = ContentFormatter.formatContent(text)
                setMarkdownText(holder.textView, format)
            } else {
                holder.textView.text = text
            }
        }
    }

    /**
     * If Markwon throws, the error is logged and the raw string is set instead, so the row still
     * shows this item's text.
     */
    fun setMarkdownText(textView: TextView, text: String) {
        try {
            // 渲染Markdown文本
            markdownRenderer.setMarkdown(textView, text)
        } catch (e: Exception) {
            LogFactory.tag("AiDialogue").log(Log.ERROR, "设置Markdown格式文字异常", e)
            // 如果Markdown渲染失败，回退到普通文本
            textView.text = text
        }
    }

    /**
     * The Elvis operator binds tighter than ==, so a position outside items or a null sender
     * counts as Other; for example getItemViewType(items.size) returns 1.
     */
    override fun getItemViewType(position: Int) = if (items.getOrNull(position)?.dialogueUser ?: Sender.Other == Sender.Me) {
        0
    } else {
        1
    }

    override fun getItemCount() = items.size
}
