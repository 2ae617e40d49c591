package unnamed

/**
 * A tab of the face warehouse (TabFragment): its title (a string resource, also read as
 * getLayoutId()), the watch's face view model shared by the activity, and the watch's serial
 * number as its page tag.
 */
abstract class WatchFaceTabFragment : BaseFragment() {
    open val titleRes: Int get() = getLayoutId()

    open fun getLayoutId(): Int = 0

    fun getTabTitle(): Int = titleRes

    fun getWatchViewModel(): WatchFaceViewModel =
        androidx.lifecycle.ViewModelProvider(requireActivity()).get(WatchFaceViewModel::class.java)

    fun getPageTag(): String = getWatchViewModel().getDeviceRecord().value?.device?.sn.orEmpty()
}

typealias TabFragment = WatchFaceTabFragment
