package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

// diy: joins of the names the DIY watch-face tab calls to what the build has.

/** The camera permission's rationale dialog is PermissionX's default one. */
typealias PermissionDialogTask = PermissionRationaleDialog

/** The DIY preview asks whether the face is round as isCircle. */
val WatchFaceUtils.WatchFaceResolution.isCircle: Boolean get() = circle

/** The DIY tab logs under the face manager's logger. */
fun WatchFaceManager.getLogger() = logger

/** The image style of the DIY preview: its placeholder is the empty-face picture. */
fun ChartSettings.getStyle() = DiyImageStyle

object DiyImageStyle {
    fun getImages() = this
    fun getPlaceholder(): Any = R.drawable.ic_watch_face_empty
}

/** The backgrounds of the DIY tab's button and pictures: plain rounded shapes. */
object DiyBackgrounds {
    fun buttonBackground(context: Context): Drawable = shape(context, Color.parseColor("#FF3D7EFF"), 24f)

    fun imageBackground(context: Context): Drawable = shape(context, Color.parseColor("#FFEEEEEE"), 12f)

    private fun shape(context: Context, color: Int, radiusDp: Float) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radiusDp * context.resources.displayMetrics.density
    }
}

/** The DIY tab observes a watch's faces as getRepoData(). */
fun FaceRepository.getRepoData(): androidx.lifecycle.LiveData<com.mivira.sdk.bean.face.WatchFaceRepoData> = listLiveData

/** The DIY tab names the face task's failures without their FaceException prefix. */
typealias ErrorCodeFaceException = FaceException.ErrorCodeFaceException
typealias BaseFaceException = FaceException.BaseFaceException
