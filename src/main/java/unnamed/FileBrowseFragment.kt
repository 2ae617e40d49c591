/*
 * Shows a scrollable list of the files and folders on one device storage card, with a row of
 * folder links above it. The card is taken from DeviceChoseUtil in onCreate unless setSdCard ran
 * before that. User actions send that card to an activity-scoped FileBrowseViewModel: opening a
 * file, entering a folder, tapping a folder link, deleting, loading more, or returning from a
 * launched activity. The fragment then redraws from the view model's LiveData: the file list, the
 * folder chain, the paging state, the music play info and the connection state. onCreateView must
 * build the adapters before onViewCreated starts observing and attaches the card.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.jieli.jl_filebrowse.bean.FileStruct
import com.jieli.jl_filebrowse.bean.Folder
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_filebrowse.util.DeviceChoseUtil
import com.mivira.fit.ui.widgets.SwipeMenuLayout
import com.mivira.sdk.bean.connect.AppConnectionData

/**
 * Open so that subclasses can replace createFileListAdapter, openFile and enterFolder.
 */
open class FileBrowseFragment : BaseFragment() {
    lateinit var binding: FragmentFileBrowseBinding
    private lateinit var mFileListAdapter: FileListAdapter
    private lateinit var mLoadMoreModule: BaseLoadMoreModule
    private var sdCardBean: SDCardBean = SDCardBean()
    /**
     * Only setSdCard sets this flag, so a card given there is not replaced in onCreate.
     */
    private var sdCardChosen = false
    private val routerAdapter = RouterAdapter()
    private lateinit var mViewModel: FileBrowseViewModel
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no target device chosen this is an empty SDCardBean. A card passed to setSdCard
        // is kept instead, and attachSdCard uses the current value.
        if (!sdCardChosen) {
            sdCardBean = DeviceChoseUtil.getTargetDev() ?: SDCardBean()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFileBrowseBinding.inflate(inflater, container, false)
        // The horizontal list holds the folder chain. Tapping an entry passes that folder's struct
        // to selectFile.
        binding.routerList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.routerList.adapter = routerAdapter
        routerAdapter.setOnItemClickListener { _, _, position ->
            val fileStruct = routerAdapter.getItem(position) as FileStruct
            onFileItemClick(fileStruct)
        }
        mFileListAdapter = createFileListAdapter()
        binding.fileList.adapter = mFileListAdapter
        binding.fileList.layoutManager = LinearLayoutManager(requireContext())
        // The load-more module calls loadMoreFiles when the list is scrolled to its end.
        mLoadMoreModule = mFileListAdapter.loadMoreModule
        mLoadMoreModule.setOnLoadMoreListener { loadMoreFiles() }
        // This must run after mFileListAdapter is assigned, because setupEmptyView installs the
        // empty view on that adapter.
        setupEmptyView()
        mFileListAdapter.setOnItemClickListener { _, _, position ->
            val struct = mFileListAdapter.getItemOrNull(position)
            onItemOpen(struct)
        }
        // A tap on the row content is passed to the row click listener, so it opens a file or
        // folder the same way a row click does.
        mFileListAdapter.addChildClickViewIds(R.id.deleteButton, R.id.itemContent)
        mFileListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.deleteButton -> {
                    val struct: FileStruct = mFileListAdapter.getItem(position) as FileStruct
                    onDeleteFile(struct)
                    // getViewByPosition gives null for a row that is not bound, and then the
                    // is-check leaves the swipe menu alone.
                    val layout = mFileListAdapter.getViewByPosition(position, R.id.swipeMenuLayout)
                    if (layout is SwipeMenuLayout) {
                        layout.close()
                    }
                }
                R.id.itemContent -> {
                    mFileListAdapter.onItemClickListener?.onItemClick(adapter, view, position)
                }
            }
        }
        binding.titleBar.backButton.setOnClickListener(::onBackClick)
        binding.titleBar.titleText.setText(R.string.file_browse)
        binding.titleBar.actionText.setText(R.string.empty)
        binding.titleBar.actionText.setTextColor(resources.getColor(R.color.color_334361))
        binding.titleBar.actionText.isVisible = true
        binding.titleBar.actionText.setOnClickListener(::onEmptyClick)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the view model to the activity lets it outlive this fragment's view and be
        // shared with other fragments of that activity.
        mViewModel = ViewModelProvider(requireActivity())[FileBrowseViewModel::class.java]
        // This runs in onViewCreated, which comes before onStart, as registerForActivityResult
        // requires.
        registerResultLauncher()
        mViewModel.appConnectionLiveData.observe(viewLifecycleOwner, ::onAppConnectionChanged)
        mViewModel.folderLiveData.observe(viewLifecycleOwner, ::refreshFileRouterView)
        mViewModel.fileListLiveData.observe(viewLifecycleOwner, ::onFileListChanged)
        mViewModel.loadMoreStateLiveData.observe(viewLifecycleOwner, ::onLoadMoreStateChanged)
        mViewModel.musicInfoLiveData.observe(viewLifecycleOwner, ::onMusicInfoChanged)
        // The card is attached only after all observers are in place.
        this.mViewModel.attachSdCard(sdCardBean)
    }

    open fun createFileListAdapter() = FileListAdapter()

    fun getFileListAdapter(): FileListAdapter = mFileListAdapter

    fun setSdCard(sdcard: SDCardBean) {
        sdCardBean = sdcard
        sdCardChosen = true
    }

    private fun setupEmptyView() {
        val emptyView = TextView(requireContext())
        emptyView.setText(R.string.no_files_found)
        emptyView.textSize = 16F
        emptyView.setTextColor(this.resources.getColor(R.color.empty_view_text))
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_no_files, 0, 0)
        emptyView.gravity = Gravity.CENTER
        emptyView.setPadding(0, RecyclerViewUtils.dpToPx(98F).toInt(), 0, 0)
        emptyView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mFileListAdapter.setEmptyView(emptyView)
        // The empty view stays hidden at first, so "no files" does not show while the first page
        // is still loading. onLoadMoreStateChanged turns it on later.
        mFileListAdapter.isUseEmpty = false
    }

    /**
     * 注册Activity结果启动器
     */
    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult(IntentResultContract(), ::onActivityResultRefresh)
    }

    private fun onActivityResultRefresh(activityResult: ActivityResult) {
        // Any return from a launched activity reloads the current card, whatever the result.
        mViewModel.reloadFiles(sdCardBean)
    }

    /**
     * Only the confirm button deletes the file. Cancel or dismissing the dialog does nothing.
     */
    private fun onDeleteFile(item: FileStruct) {
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.text_tips)
        builder.setMessage(getString(R.string.careless_delete_warn, item.name))
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.confirm) { dialog, which -> deleteFile(item, dialog, which) }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> onDialogDismiss(dialog, which) }
        val dialog = builder.create()
        dialog.show()
    }

    private fun deleteFile(fileStruct: FileStruct?, dialog: DialogInterface, which: Int) {
        // The list is not changed here; any change arrives later through fileListLiveData.
        mViewModel.removeFile(sdCardBean, fileStruct)
    }

    private fun onDialogDismiss(dialog: DialogInterface, which: Int) {

    }


    private fun onFileItemClick(item: FileStruct?) {
        mViewModel.selectFile(sdCardBean, item)
    }

    private fun onItemOpen(item: FileStruct?) {
        // getItemOrNull gives null for a position out of range, and such taps are ignored.
        item ?: return
        if (item.isFile) {
            openFile(item)
        } else {
            enterFolder(item)
        }
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onEmptyClick(view: View) {

    }

    private fun onAppConnectionChanged(data: AppConnectionData?) {
        // A null payload or a null state is ignored. Every state other than OK closes the
        // activity.
        val appConnection = data?.appConnection ?: return
        if (appConnection != ConnectState.OK) {
            // 连接断开,结束接入界面
            activity?.finish()
        }
    }

    private fun onFileListChanged(list: ArrayList<FileStruct>?) {
        mFileListAdapter.setList(list)
    }

    /**
     * State 0 hides the empty view. State 1 ends a page and allows the empty view. State 2 marks a
     * failed load and leaves the empty flag unchanged. State 3 marks the last page and allows the
     * empty view. For example, state 3 with an empty list shows the "no files" view. A null state
     * or any other number does nothing.
     */
    private fun onLoadMoreStateChanged(state: Int?) {
        when (state) {
            0 -> {
                updateUseEmpty(false)
            }
            1 -> {
                mLoadMoreModule.loadMoreComplete()
                updateUseEmpty(true)
            }
            2 -> {
                mLoadMoreModule.loadMoreFail()
            }
            3 -> {
                mLoadMoreModule.loadMoreEnd()
                updateUseEmpty(true)
            }
        }
    }

    private fun onMusicInfoChanged(info: MusicPlayInfo?) {
        info ?: return
        mFileListAdapter.setDeviceMode(info.deviceMode)
        if (info.deviceMode.toByte() != 1.toByte()) {
            mFileListAdapter.setDeviceMode(info.deviceMode)
        }
        // Status info sets the device and the playing flag but keeps the adapter's current index.
        // Name info sets the index from cluster but keeps the adapter's device and playing flag.
        // So when both are present, the second call reads back whatever the adapter now reports.
        info.musicStatusInfo?.let {
            mFileListAdapter.updatePlayInfo(it.currentDev.toByte(), mFileListAdapter.currentPlayIndex, it.isPlay)
        }
        info.musicNameInfo?.let {
            mFileListAdapter.updatePlayInfo(mFileListAdapter.currentDeviceId, it.cluster, mFileListAdapter.isPlaying)
        }
    }

    open fun openFile(item: FileStruct?) {
        item?.let {
            mViewModel.openFile(sdCardBean, item)
        }
    }

    open fun enterFolder(folder: FileStruct) {
        // The empty view is hidden before the request, so the old "no files" view does not show
        // while the new folder loads.
        updateUseEmpty(false)
        mViewModel.enterFolder(sdCardBean, folder)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateUseEmpty(useFul: Boolean) {
        // The adapter is redrawn only when the flag really changes, not on every page event.
        if (mFileListAdapter.isUseEmpty != useFul) {
            mFileListAdapter.isUseEmpty = useFul
            mFileListAdapter.notifyDataSetChanged()
        }
    }

    private fun loadMoreFiles() {
        mViewModel.loadMore(sdCardBean)
    }

    /**
     * Walks up the parent chain and inserts each folder at index 0, which puts the root first. For
     * example, C inside B inside A gives [A, B, C], and the list then scrolls to C, the last
     * entry.
     */
    private fun refreshFileRouterView(folder: Folder?) {
        folder ?: return
        val list = ArrayList<FileStruct>()
        list.add(folder.fileStruct)
        var temp: Folder = folder
        while (temp.parent != null) {
            temp = temp.parent ?: break
            list.add(0, temp.fileStruct)
        }
        routerAdapter.setNewInstance(list)
        binding.routerList.scrollToPosition(routerAdapter.data.size - 1)
    }

    companion object {

    }
}
