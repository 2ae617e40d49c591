package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A dialogue row (item_dialogue_me / item_dialogue_other): the speaker's avatar and the text. */
class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val avatar: ImageView = view.findViewById(R.id.dialogue_avatar)
    val textView: TextView = view.findViewById(R.id.dialogue_text)
}
