package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.face.WatchFace

/** The device page's row of the watch's faces; a tap reaches the listener. */
open class WatchFaceListAdapter<VH : BaseViewHolder2>(private val listener: ItemClickListener<WatchFace>) :
    RecyclerView.Adapter<BaseViewHolder2>() {
    private val faces = ArrayList<WatchFace>()

    fun setWatchList(list: List<WatchFace>) {
        faces.clear()
        faces.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = faces.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2 =
        object : BaseViewHolder2(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: BaseViewHolder2, position: Int) {
        val face = faces[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = face.name
        holder.itemView.setOnClickListener { listener.accept(face) }
    }
}
