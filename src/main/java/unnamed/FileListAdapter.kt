package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.jl_filebrowse.bean.FileStruct

/** The rows of the watch's files (FileBrowseFragment): name, a mark on the song playing, and a delete button; pages load more. */
open class FileListAdapter : BaseQuickAdapter<FileStruct, BaseViewHolder>(R.layout.item_file_browse), LoadMoreModule {
    var currentDeviceId: Byte = 0
        private set
    var currentPlayIndex = -1
        private set
    var isPlaying = false
        private set
    private var deviceMode = 0
    val onItemClickListener @JvmName("itemClickListener") get() = getOnItemClickListener()

    fun setDeviceMode(mode: Int) {
        deviceMode = mode
    }

    fun updatePlayInfo(deviceId: Byte, playIndex: Int, playing: Boolean) {
        currentDeviceId = deviceId
        currentPlayIndex = playIndex
        isPlaying = playing
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: FileStruct) {
        holder.setText(R.id.file_browse_name, item.name)
        holder.setGone(R.id.file_browse_playing, !(isPlaying && item.isFile && item.cluster == currentPlayIndex))
    }
}

/** The folders from the root to the one shown (FileBrowseFragment's breadcrumb). */
class RouterAdapter : BaseQuickAdapter<FileStruct, BaseViewHolder>(R.layout.item_file_router) {
    override fun convert(holder: BaseViewHolder, item: FileStruct) {
        holder.setText(R.id.file_router_name, item.name)
    }
}

