package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_filebrowse.FileBrowseManager
import com.jieli.jl_filebrowse.bean.FileStruct
import com.jieli.jl_filebrowse.bean.Folder
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.mivira.sdk.bean.connect.AppConnectionData
import android.bluetooth.BluetoothDevice

/**
 * The watch's storage for FileBrowseFragment, read a page (PAGE_SIZE entries) at a time through
 * the file-browse library; loadMoreStateLiveData: 0 loading, 1 a page came, 2 failed, 3 the last page came.
 */
class FileBrowseViewModel : ViewModel() {
    companion object {
        const val PAGE_SIZE = 10
    }

    val appConnectionLiveData = MutableLiveData<AppConnectionData>()
    val folderLiveData = MutableLiveData<Folder>()
    val fileListLiveData = MutableLiveData<ArrayList<FileStruct>>()
    val loadMoreStateLiveData = MutableLiveData<Int>()
    val musicInfoLiveData = MutableLiveData<MusicPlayInfo>()
    private val manager = FileBrowseManager.getInstance()
    private val files = ArrayList<FileStruct>()
    private val watchCallback = object : OnWatchCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, status: Int) {
            if (device != null) appConnectionLiveData.value = AppConnectionData(device, ConnectState.fromValue(status) ?: ConnectState.Disconnect)
        }
    }

    init {
        WatchManager.getInstance().registerOnWatchCallback(watchCallback)
    }

    override fun onCleared() {
        WatchManager.getInstance().unregisterOnWatchCallback(watchCallback)
    }

    /** Shows the storage's root folder and its first page. */
    fun attachSdCard(sdCard: SDCardBean) {
        folderLiveData.value = Folder(FileStruct(sdCard.name, false, 0), null)
        reloadFiles(sdCard)
    }

    fun reloadFiles(sdCard: SDCardBean) {
        files.clear()
        loadMoreStateLiveData.value = 0
        loadMore(sdCard)
    }

    fun loadMore(sdCard: SDCardBean) {
        manager.browse(sdCard, files.size, PAGE_SIZE, object : FileBrowseManager.PageCallback {
            override fun onPage(page: List<FileStruct>, end: Boolean) {
                files.addAll(page)
                fileListLiveData.value = ArrayList(files)
                loadMoreStateLiveData.value = if (end) 3 else 1
            }

            override fun onError(code: Int) {
                loadMoreStateLiveData.value = 2
            }
        })
    }

    fun removeFile(sdCard: SDCardBean, file: FileStruct?) {
        file ?: return
        manager.deleteFile(sdCard, file, object : OperatCallback {
            override fun onSuccess() = reloadFiles(sdCard)

            override fun onError(code: Int) {
                loadMoreStateLiveData.value = 2
            }
        })
    }

    /** A folder of the breadcrumb: the storage has one folder, its root, so the list is read again. */
    fun selectFile(sdCard: SDCardBean, file: FileStruct?) = reloadFiles(sdCard)

    fun enterFolder(sdCard: SDCardBean, folder: FileStruct) {
        folderLiveData.value = Folder(folder, folderLiveData.value)
        reloadFiles(sdCard)
    }

    /** A music file opened plays on the watch: it becomes the song playing. */
    fun openFile(sdCard: SDCardBean, file: FileStruct) {
        musicInfoLiveData.value = MusicPlayInfo().apply {
            musicNameInfo = com.jieli.jl_rcsp.model.device.MusicNameInfo().apply { cluster = file.cluster }
        }
    }
}
