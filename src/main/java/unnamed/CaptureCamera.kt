package unnamed

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.Executor

/** The aspect ratio the camera's use cases share: 4:3, falling back to what the camera has. */
object AspectRatioRule {
    val PREFERRED_RATIO: androidx.camera.core.resolutionselector.AspectRatioStrategy =
        androidx.camera.core.resolutionselector.AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY
}

/** The shutter's timer: off, 3 s, 10 s. */
enum class TimerMode { OFF, S3, S10 }

/** The camera activity's shared state. */
class CaptureViewModel : ViewModel()

/** Reads the preview's mean luminosity (Y plane) and lets the frame go. */
class LuminosityAnalyzer : ImageAnalysis.Analyzer {
    var luminosity = 0.0
        private set

    override fun analyze(image: ImageProxy) {
        val buffer = image.planes[0].buffer
        val data = ByteArray(buffer.remaining()).also { buffer.get(it) }
        if (data.isNotEmpty()) luminosity = data.map { it.toInt() and 0xFF }.average()
        image.close()
    }
}

/** The shutter sound (res/raw) on a SoundPool. */
class ShutterSound {
    private var soundPool: SoundPool? = null
    private var soundId = 0

    fun load(context: Context, resId: Int) {
        val pool = SoundPool.Builder().setMaxStreams(1)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
            .build()
        soundId = pool.load(context, resId, 1)
        soundPool = pool
    }

    fun play() {
        soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }
}

object ContextHelper {
    fun getMainExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)
}

object NavigationHelper {
    fun findNavController(view: View): NavController? = Navigation.findNavController(view)
}

/** Opens the app's page in the system settings. */
object PermissionSettings {
    fun open(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}

/** A view's window insets as the camera pages read them: getInsets, or f(type).b for the top. */
class rz4(private val insets: WindowInsetsCompat) {
    fun getInsets(type: Int): androidx.core.graphics.Insets = insets.getInsets(type)
    fun f(type: Int) = Side(getInsets(type))

    class Side(insets: androidx.core.graphics.Insets) {
        val b = insets.top
    }

    object o {
        fun g() = WindowInsetsCompat.Type.systemBars()
    }
}

/** The preview's way back: au4.a(view).T() navigates up. */
object au4 {
    fun a(view: View) = Up(Navigation.findNavController(view))

    class Up(private val navController: NavController) {
        fun T() = navController.navigateUp()
    }
}

/** The camera pages' window and view helpers. */
object ViewUtils {
    fun applyWindowStyle(window: Window) = WindowCompat.setDecorFitsSystemWindows(window, false)
    fun applyEdgeToEdge(window: Window) = WindowCompat.setDecorFitsSystemWindows(window, false)

    fun doOnApplyWindowInsets(view: View, block: (View, rz4) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            block(v, rz4(insets))
            insets
        }
    }

    fun applyBottomInset(view: View, inset: Int) = view.updatePadding(bottom = inset)
    fun applyRightInset(view: View, inset: Int) = view.updatePadding(right = inset)
    fun applyInset(view: View, inset: Int) = view.updatePadding(top = inset)

    fun getMainExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)

    /** Turns the button half a turn, swaps its picture, then reports the new state (true: back lens). */
    fun animateToggle(view: ImageView, isOn: Boolean, degrees: Float, onRes: Int, offRes: Int, done: (Boolean) -> Unit) {
        val nowBack = !isOn
        ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, degrees).start()
        view.setImageResource(if (nowBack) offRes else onRes)
        done(nowBack)
    }

    fun doOnPageSelected(pager: ViewPager2, block: (Int) -> Unit) {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = block(position)
        })
    }
}

/** The camera page's logger by name (BaseMediaFragment). */
fun logger(name: String): Logger = Logger.tag(name)

/** The camera page's permission dialogs under their PermissionX names. */
typealias PermissionDialog = com.permissionx.guolindev.dialog.DefaultDialog
fun ChainTaskLauncher.showRequestReasonDialog(dialog: ChainDialog) = runWithDialog(dialog)
fun ChainDialogPresenter.showForwardToSettingsDialog(dialog: ChainDialog) = showDialog(dialog)

/** The file's extension, "mp4" for videos. */
fun File.stripDots(): String = extension

/** A file: uri's file; other uris name a file by their last path segment. */
fun Uri.uriToFile(): File = File(path ?: "")

fun Logger.writeException(priority: Int, message: String, t: Throwable?) = log(priority, message, t)
fun CoroutineDispatchers.getBackgroundDispatcher() = kotlinx.coroutines.Dispatchers.IO
fun CoroutineDispatchers.getDispatcher() = kotlinx.coroutines.Dispatchers.Main
fun <T> ListUtils.elementOrNull(list: List<T>): T? = list.firstOrNull()
fun MediaInfo.getUri(): Uri = uri
val ToastHelper.instance: ToastHelper get() = ToastHelper

/** The watch's photo result (0 taken, 3 failed), as MiviRaWatchManager answers the shutter. */
fun WatchManager.handlePhotoResponse(reason: Byte) {
    CustomCommandSender.sendCommand("拍照响应_${AppleSystemEventReceiver.describe(reason)}", AppleSystemEventReceiver.toData(reason))
}

/** The pictures PreviewFragment pages through; requestDelete drops one and reports (list now empty, its uri). */
class BasePreviewAdapter(
    private val onOpen: (Boolean, Uri) -> Unit,
    private val onDeleted: (Boolean, Uri) -> Unit,
) : RecyclerView.Adapter<BasePreviewAdapter.Holder>() {
    private val items = ArrayList<MediaInfo>()

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun submitList(list: List<MediaInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun requestDelete(position: Int) {
        if (position !in items.indices) return
        val media = items.removeAt(position)
        notifyItemRemoved(position)
        onDeleted(items.isEmpty(), media.uri)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val media = items[position]
        Glide.with(holder.image).load(media.uri).into(holder.image)
        holder.image.setOnClickListener { onOpen(false, media.uri) }
    }

    override fun getItemCount() = items.size
}

/** View binding of fragment_camera.xml (CameraFragment). */
class FragmentCameraBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val viewFinder: PreviewView = rootView.findViewById(R.id.view_finder)
    @JvmField val btnTakePicture: ImageView = rootView.findViewById(R.id.btn_take_picture)
    @JvmField val btnGallery: ImageView = rootView.findViewById(R.id.btn_gallery)
    @JvmField val btnSwitchCamera: ImageView = rootView.findViewById(R.id.btn_switch_camera)
    @JvmField val layoutPermission: View = rootView.findViewById(R.id.layout_permission)
    @JvmField val btnGrantPermission: View = rootView.findViewById(R.id.btn_grant_permission)
    @JvmField val tvCountdown: TextView = rootView.findViewById(R.id.tv_countdown)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) =
            FragmentCameraBinding(inflater.inflate(R.layout.fragment_camera, null, false))
    }
}

/** View binding of fragment_preview.xml (PreviewFragment). */
class FragmentPreviewBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val viewPager: ViewPager2 = rootView.findViewById(R.id.vp_preview)
    @JvmField val btnBack: View = rootView.findViewById(R.id.btn_preview_back)
    @JvmField val btnDelete: View = rootView.findViewById(R.id.btn_preview_delete)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) =
            FragmentPreviewBinding(inflater.inflate(R.layout.fragment_preview, null, false))
    }
}

/** View binding of activity_capture_permission.xml (CapturePermissionActivity). */
class CapturePermissionBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val tvMessage: TextView = rootView.findViewById(R.id.tv_capture_permission_message)
    @JvmField val btnBack: View = rootView.findViewById(R.id.btn_capture_permission_back)
    @JvmField val btnSettings: View = rootView.findViewById(R.id.btn_capture_permission_settings)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) =
            CapturePermissionBinding(inflater.inflate(R.layout.activity_capture_permission, null, false))
    }
}
