package unnamed

import androidx.lifecycle.ViewModelProvider

/**
 * A tab of the face warehouse (WatchFaceSelectorPage): its title, the warehouse's view model
 * (shared through the activity) and the watch's serial number. The tabs name these members two
 * ways: titleRes / getLayoutId(), viewModel / getWatchViewModel(), serialNumber / getPageTag().
 */
abstract class WatchFaceTabFragment : BaseFragment() {

    /** The tab's title, a string resource. */
    open val titleRes: Int get() = getLayoutId()

    open fun getLayoutId(): Int = 0

    fun getTabTitle(): String = com.mivira.sdk.App.getInstance().getApp().getString(titleRes)

    val viewModel: WatchFaceListViewModel
        get() = ViewModelProvider(requireActivity())[WatchFaceListViewModel::class.java]

    fun getWatchViewModel() = viewModel

    val serialNumber: String get() = viewModel.currentRecord().value?.device?.sn ?: ""

    fun getPageTag() = serialNumber
}
