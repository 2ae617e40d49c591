package unnamed

// faces: joins of the names the watch-face pages call to what the build has.

/** The face grid of the replace picker loads its images as the other face grids do. */

/** WatchFaceAdapter calls the face check of CodecRegistry unqualified. */
typealias CodecChecker = CodecRegistry.CodecChecker

/** The image settings of the face pages: the default face picture. */
fun ChartSettings.imageConfig() = WatchFaceImages

object WatchFaceImages {
    fun defaultWatchFace(): Int = R.drawable.ic_watch_face_empty
}

/** The placeholder of an image setting that is a drawable id is that id. */
fun Int.placeholderResId(): Any = this

/** The face numbers the watch keeps (its built-in faces), by serial number. */
fun SettingsCache.getWatchFaceOrders(sn: String?): List<Int>? = getBuiltInFaces(sn)

/** The watch-face pages log under the face manager's tag. */
object WatchFaceLog {
    val logger get() = WatchFaceManager.logger
}

/** The warehouse page counts a record's link by the record's connection status. */
typealias BtConnectionState = ConnectionStatus

/** The warehouse page marks face work as data syncing, as the watch manager keeps it. */
typealias DataSyncManager = MiviRaWatchManager

/** The face task errors as the install dialog words them. */
typealias TaskErrorFormatter = WatchFaceImageLoader

/** The face pages list their faces for the log. */
typealias DumpUtils = CommonUtils

/** The built-in face numbers the watch reported, by serial number. */
object BuiltInFaces {
    fun getBuiltInCodes(sn: String?): List<Int>? = SettingsCache.getBuiltInFaces(sn)
}

/** The face repository of a record. */
object FaceRepositoryProvider {
    fun getRepository(record: com.mivira.sdk.bean.device.MiviRaDeviceRecord) = WatchFaceManager.getOrCreateRepo(record)
}

/** Whether the phone has a network connection. */
object NetworkState {
    fun getInstance() = this

    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean {
        val cm = com.mivira.sdk.App.getInstance().getApp()
            .getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}

/** The install dialog scales the custom background before measuring it. */
object BitmapUtils {
    fun compress(path: String, width: Int, height: Int, quality: Int): String? = BitmapScaler.scaleAndSave(path, width, height, quality)
}

/** The install dialog's placeholder while the face picture loads. */
val AppUiConfig.placeholderRes: Int get() = R.drawable.ic_face_preview_default

/** The warehouse's pager gets the list defaults. */
fun RecyclerViewUtils.configure(viewPager: androidx.viewpager2.widget.ViewPager2) = applyDefaults(viewPager)

/** The install dialog reads its record as the other dialogs do. */
fun <T> BundleUtils.getParcelable(bundle: android.os.Bundle, key: String, clazz: Class<T>): T? = getValue(bundle, key, clazz)

object BundleCompatHelper {
    fun <T> getParcelable(bundle: android.os.Bundle, key: String, clazz: Class<T>): T? = BundleUtils.getValue(bundle, key, clazz)
}

/** The installed faces: the face in use first. */
class FaceOrderRule : Comparator<com.mivira.sdk.bean.face.WatchFace> {
    override fun compare(a: com.mivira.sdk.bean.face.WatchFace, b: com.mivira.sdk.bean.face.WatchFace) =
        (if (b.localStatus == 3) 1 else 0) - (if (a.localStatus == 3) 1 else 0)
}

fun <T> ListUtils.reorder(list: MutableList<T>, rule: Comparator<in T>) = list.sortWith(rule)

/** The warehouse page hears the records' links from the device view model. */
fun DeviceViewModel.connectionState(): androidx.lifecycle.LiveData<DeviceConnectionState> = connectionEvent

/** The operation dialogs' progress: the motion runs to a state, and ends. */
fun androidx.constraintlayout.motion.widget.MotionLayout.animateToState(state: Int, duration: Int) {
    if (startState != -1) transitionToState(state, duration)
}

fun androidx.constraintlayout.motion.widget.MotionLayout.finishAnimation() {
    progress = 1f
}

/** The DIY tab's calls to the warehouse page: restore a DIY face, or apply its background. */
interface DiyListener {
    fun onRestoreDiy(watchFace: com.mivira.sdk.bean.face.WatchFace)
    fun onExecuteDiy(watchFace: com.mivira.sdk.bean.face.WatchFace)
}

/** One style of the catalogue's style row. */
class CategoryViewHolder(view: android.view.View, listener: ItemClickListener<Int?>) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    val nameTv: android.widget.TextView = view.findViewById(R.id.tv_category_name)

    init {
        view.setOnClickListener { listener.accept(bindingAdapterPosition) }
    }
}

/** A face's detail page (opened with key_watch_face). */
class WatchFaceDetailFragment : BaseFragment()
