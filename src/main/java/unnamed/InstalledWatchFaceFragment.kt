package unnamed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.ui.MiviRaTask

open class InstalledWatchFaceFragment : WatchFaceTabFragment() {
    override val titleRes: Int
        get() = ResourceIds.installedFacesTitle

    private lateinit var binding: InstalledWatchFaceBinding

    lateinit var installedAdapter: WatchFaceAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = InstalledWatchFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        val repo = viewModel.faceRepository
        // The observer was added with observeForever, so it is not tied to a lifecycle and must be
        // removed here. A null repository means nothing was registered.
        repo?.listLiveData?.removeObserver(localListObserver)
    }

    private val localListObserver = Observer<WatchFaceRepoData>
    {
        onLocalListChanged(it)
    }

    private fun onLocalListChanged(it: WatchFaceRepoData) {
        showInstalledFaces(it.localList)
    }

    private fun onSelectionModeChanged(value: Boolean?) {
        // Throws if selectionMode ever emits null.
        val editMode = value!!
        installedAdapter.setEditMode(editMode)
        // Entering edit mode scrolls the grid back to the top.
        if (installedAdapter.isEditMode()) {
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    private fun onCountChanged(it: Int) {
        val count = it
        // Zero clears the text rather than showing a count of 0.
        if (count == 0) {
            binding.countText.text = null
        } else {
            binding.countText.text = getString(ResourceIds.selectedCountFormat, count)
        }
    }

    private fun onOperationChanged(it: MiviRaTask?)
    {
        LogUtils.tag("WatchFace/Installed").log(Log.DEBUG, "mWatchOpDataMLD -- $it")
        val task: MiviRaTask? = it

        if (task == null) {
            return
        }
        val state = task.state
        // Only failures give feedback. An empty error message shows no toast.
        if (state is TaskState.Failure) {
            val error = state.error
            val errorMsg =
                WatchFaceImageLoader.getErrorMessage(
                    requireContext(),
                    error
                )
            if (errorMsg.length > 0) {
                ToastHelper.show(requireContext(), errorMsg)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back first leaves selection mode. Otherwise this callback disables itself
                    // before re-dispatching, or the dispatcher would call it again instead of
                    // going back.
                    if (viewModel.selectionMode.value == true) {
                        viewModel.selectionMode.value = false
                    } else {
                        // Back to previous screen
                        isEnabled = false
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            })

        // The adapter must exist before it is attached below. Subclasses can replace it by
        // overriding createAdapter.
        createAdapter()

        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = installedAdapter

        // Re-adding the observer makes it receive the current list again for the new adapter.
        viewModel.faceRepository?.listLiveData?.removeObserver(localListObserver)
        viewModel.faceRepository?.listLiveData?.observeForever(localListObserver)

        viewModel.selectionMode.observe(viewLifecycleOwner) { onSelectionModeChanged(it) }
        viewModel.selectedCount.observe(viewLifecycleOwner) { onCountChanged(it) }
        viewModel.operationTask.observe(viewLifecycleOwner) { onOperationChanged(it) }
    }

    open fun createAdapter() {
        installedAdapter = WatchFaceAdapter(requireContext(), serialNumber, false, true)
        // Stable ids must be set before the adapter is attached. RecyclerView rejects the change
        // once the adapter has observers.
        installedAdapter.setHasStableIds(true)
        installedAdapter.setCheckListener(viewModel.checkListener)
        installedAdapter.setClickListener(viewModel.clickListener)
    }

    open fun showInstalledFaces(installed: ArrayList<WatchFace>) {
        // The list is sorted in place, changing the caller's list. The reorder rule runs last, so
        // its order wins over the comparator's.
        installed.sortWith(WatchFace.COMPARATOR)
        ListUtils.reorder(installed, FaceOrderRule())

        val installedSb = DumpUtils.dumpCollection(installed, "更新已安装表盘")
        { face ->
            face.toString()
        }
        AppLog.logger().log(Log.DEBUG, installedSb)
        installedAdapter.setFaces(installed)
    }

    companion object {
        fun newInstance(): InstalledWatchFaceFragment {
            return InstalledWatchFaceFragment()
        }
    }
}
