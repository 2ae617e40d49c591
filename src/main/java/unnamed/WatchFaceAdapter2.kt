/*
 * RecyclerView adapter for a list of WatchFace entries. Each bound row gets the face's uuid, its
 * icon and background images through WatchFaceImageLoader, its display name and a size label.
 * Every row's holder is created with the same click listener.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.face.WatchFace

class WatchFaceAdapter2(
    private val context: Context,
    private val watchFaces: List<WatchFace>,
    private val listener: OnItemClickListener2?
) : RecyclerView.Adapter<WatchFaceViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: WatchFaceViewHolder, pos: Int) {
        // Positions at or beyond the list size get an empty row: a blank uuid, the placeholder
        // icon and cleared texts.
        if (pos < watchFaces.size) {
            val watchFace = watchFaces[pos]
            viewHolder.setUuid(watchFace.uuid)
            WatchFaceImageLoader.loadWatchFaceBackground(context, watchFace, viewHolder.getIconIv(), viewHolder.getBgIv())
            viewHolder.getNameTv().text = watchFace.displayName
            val size = watchFace.fileSize
            // The size text is written only when fileSize > 0, for example 512 becomes "512 K".
            // Otherwise the size text is cleared.
            if (size > 0) {
                // The size text view may be absent in the layout, so it is reached through a safe
                // call.
                viewHolder.getSizeTv()?.text = "$size K"
            } else {
                viewHolder.getSizeTv()?.text = ""
            }
        } else {
            viewHolder.setUuid("")
            viewHolder.getIconIv().setImageResource(ResourceIds2.ic_watch_face_empty)
            viewHolder.getNameTv().text = ""
            viewHolder.getSizeTv()?.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchFaceViewHolder {
        val view =
            LayoutInflater.from(context).inflate(LayoutRes.itemWatchFace, parent, false)
        return WatchFaceViewHolder(view, listener, null)
    }

    override fun getItemCount(): Int {
        // The row count equals the list size, so only positions inside the list are requested
        // through the normal adapter flow.
        return watchFaces.size
    }

}
