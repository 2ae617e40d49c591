/*
 * RecyclerView adapter that binds WatchFace items into rows. setFaces swaps in the list, remembers
 * the uuid of the first face whose localStatus is 3, and rebinds everything. onBindViewHolder
 * fills each row, and the open bindLocalStatus decides whether the checkbox shows, using editMode
 * and the face numbers cached for serialNumber. setEditMode tells checkListener about each real
 * mode change and then rebinds. Listeners should be set before rows are created, because each
 * holder gets them only at creation.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.face.WatchFace

@SuppressLint("NotifyDataSetChanged")
open class WatchFaceAdapter(
    private val context: Context,
    val serialNumber: String,
    val showLocalStatus: Boolean,
    val showCheckBox: Boolean
) :
    RecyclerView.Adapter<WatchFaceViewHolder>() {

    /**
     * setFaces stores the caller's list by reference, so later changes to that list appear on the
     * next rebind.
     */
    private var faces: List<WatchFace> = mutableListOf()

    private var clickListener: OnItemClickListener2? = null
    private var checkListener: MessageListener? = null

    /**
     * Holds the uuid of the first face with localStatus 3, or null when there is none.
     */
    private var selectedUuid:String? = null

    private var editMode = false
    fun isEditMode():Boolean{
        return editMode
    }

    open fun bindLocalStatus(holder: WatchFaceViewHolder, watchFace: WatchFace) {

        //从文件名称获取 内容
        val str = watchFace.name
        // Collects every digit in the name, so "watch12" gives 12, which is then looked up in the
        // cached order list.
        val faceNumber = WatchFaceUtils.extractNumber(str)


        val faces = SettingsCache.getWatchFaceOrders(serialNumber)
        var isSelected = false
        if (faces != null && faces.contains(faceNumber)){
            isSelected = true
        }

        holder.nameTv.text = watchFace.displayName

        // The checkbox shows only in edit mode, and only for faces whose number is not already in
        // the cached orders.
        val visibility = if (!isEditMode() || isSelected){
            View.INVISIBLE
        }else{
            View.VISIBLE
        }
        holder.checkBox?.visibility = visibility

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: WatchFaceViewHolder, position: Int) {
        val watchFace = faces[position]
        holder.setUuid(watchFace.uuid)

        WatchFaceImageLoader.loadWatchFaceBackground(
            context,
            watchFace,
            holder.iconIv,
            holder.bgView
        )

        holder.nameTv.text = watchFace.displayName
        // The base version also writes the name, and subclasses can override this to bind more.
        bindLocalStatus(holder, watchFace)
        holder.updateStatusView(holder.statusView, watchFace.localStatus)

        val size = watchFace.fileSize
        // Clearing the text for sizes of zero or below stops a recycled holder from keeping an
        // older face's size.
        if (size > 0) {
            holder.sizeTv?.text = "$size K"
        } else {
            holder.sizeTv?.text = ""
        }


        // When showLocalStatus is false, flagView keeps whatever visibility the layout gives it.
        if (showLocalStatus) {
            val valid = CodecChecker.isValidType(watchFace.localStatus)
            holder.flagView?.visibility = if (valid) View.VISIBLE else View.INVISIBLE
        }

        // statusView follows showCheckBox, not showLocalStatus.
        holder.statusView?.visibility = if (showCheckBox) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchFaceViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutIds.itemWatchFace, parent, false)
        // The holder keeps the listeners set at this moment, so a later setClickListener call does
        // not reach holders that already exist.
        return WatchFaceViewHolder(view, this.clickListener, checkListener)
    }

    fun setFaces(faces: List<WatchFace>) {
        this.faces = faces

        // the face with local status 3 is remembered as the selected one
        selectedUuid = faces.find { it.localStatus == 3 }?.uuid

        notifyDataSetChanged()
    }

    override fun getItemCount() = faces.size

    override fun getItemId(position: Int) = position.toLong()

    fun setEditMode(enabled: Boolean) {
        // Setting the same mode twice returns here, so the listener hears only about real changes.
        if (this.editMode == enabled){
            return
        }
        this.editMode = enabled
        // The listener receives the uuid remembered before the rescan below.
        checkListener?.onResult(enabled,selectedUuid)

        if (enabled){
            selectedUuid = faces.find { it.localStatus == 3 }?.uuid
        }
        notifyDataSetChanged()
    }

    fun setCheckListener(listener: MessageListener?) {
        this.checkListener = listener
    }

    fun setClickListener(listener: OnItemClickListener2?) {
        this.clickListener = listener
    }
}
