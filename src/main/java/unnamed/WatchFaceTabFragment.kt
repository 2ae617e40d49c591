package unnamed

/**
 * A tab of the face warehouse (TabFragment): its title (a string resource, also read as
 * getLayoutId()), the watch's face view model shared by the activity, and the watch's serial
 * number as its page tag. The warehouse's own tabs read the warehouse's view model (viewModel,
 * WatchFaceListViewModel) and its watch's serial number (serialNumber).
 */
abstract class WatchFaceTabFragment : BaseFragment() {
    open val titleRes: Int get() = getLayoutId()

    open fun getLayoutId(): Int = 0

    /** The tab's title, read before the tab is attached. */
    fun getTabTitle(): String = com.mivira.sdk.App.getInstance().getApp().getString(titleRes)

    fun getWatchViewModel(): WatchFaceViewModel =
        androidx.lifecycle.ViewModelProvider(requireActivity()).get(WatchFaceViewModel::class.java)

    fun getPageTag(): String = getWatchViewModel().recordLiveData.value?.device?.sn.orEmpty()

    val viewModel: WatchFaceListViewModel
        get() = androidx.lifecycle.ViewModelProvider(requireActivity())[WatchFaceListViewModel::class.java]

    val serialNumber: String get() = viewModel.currentRecord().value?.device?.sn.orEmpty()
}

typealias TabFragment = WatchFaceTabFragment
