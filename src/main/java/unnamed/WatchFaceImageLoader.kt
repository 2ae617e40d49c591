/*
 * Loads watch-face images into ImageViews with Glide and turns face errors into display text.
 * loadWatchFaceBackground prefers a custom background file on the phone, with corner rounding
 * taken from the parsed resolution. It drops to loadImageWithFallback whenever the flag, the file
 * or the resolution is unusable. That fallback hides the remark view and goes through
 * loadImageWithDefault to loadImageWithPlaceholder, which picks a loader by the form of the path.
 * getErrorMessage maps a FaceException to a message, or to an empty string when no case matches.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.ObjectKey
import com.mivira.sdk.bean.face.WatchFace
import java.io.File

/**
 * 表盘图片加载工具类（Kotlin）
 *
 * 用于加载表盘相关图片：表盘背景图、错误信息等。
 *
 * 使用示例：
 * ```kotlin
 * WatchFaceImageLoader.loadWatchFaceBackground(context, watchFace, imageView, null)
 * val errorMsg = WatchFaceImageLoader.getErrorMessage(context, exception)
 * ```
 */
object WatchFaceImageLoader {

    /**
     * 加载表盘背景图片
     * 
     * 优先加载手机侧的自定义背景图，如果没有则加载云端图片。
     * 
     * @param context 上下文
     * @param watchFace 表盘对象
     * @param imageView 目标ImageView
     * @param imageRemark 备注图片ImageView（可选）
     */
    fun loadWatchFaceBackground(
        context: Context,
        watchFace: WatchFace,
        imageView: ImageView,
        imageRemark: ImageView?
    ) {
        // 优先加载手机侧的自定义背景图
        val path = watchFace.customBgPathOnPhone
        // Defaulting to an empty string keeps webPath non-null for every fallback call below.
        val webPath = watchFace.picUrl ?: ""
        
        // The phone-side file is tried only when hasCustomBg agrees and the path is non-null and
        // non-empty; otherwise the cloud picture is shown.
        if (WatchFaceUtils.hasCustomBg(watchFace) && path != null && path.isNotEmpty()) {
            val file = File(path)
            if (file.exists()) {
                // 自定义背景图存在，显示手机侧图片
                
                // 解析分辨率 "320*320"
                val res: String = watchFace.resolution ?: ""
                // dim stays null when any part fails toInt, so "320*320" gives [320, 320], while
                // "320x320" or a blank resolution throws, is caught, and leads to the fallback.
                var dim: IntArray? = null
                try {
                    dim = res.split(Regex("\\*"))
                        .map { it.toInt() }
                        .toIntArray()
                } catch (e: Exception) {
                    // 解析失败时 dim 保持为 null
                }
                
                // A parse that yields other than two numbers, such as "320*320*1", also falls back
                // to the cloud picture.
                if (dim != null && dim.size == 2) {
                    // 正方形分辨率以边长作为圆角半径，否则使用固定圆角
                    val transform: RoundedCorners = if (dim[0] == dim[1]) {
                        // For 320*320 the corner radius is the side length, 320; a non-square size
                        // such as 360*400 uses a fixed radius of 40.
                        RoundedCorners(dim[0])
                    } else {
                        RoundedCorners(40)
                    }
                    
                    // placeholderResId() is cast with as Int, so it must return an Int at runtime
                    // or the cast throws ClassCastException.
                    val options = AppSettings.imageConfig().defaultWatchFace()
                    
                    // 加载手机侧的背景图片
                    Glide.with(context)
                        .asBitmap()
                        .placeholder(options.placeholderResId() as Int)
                        .error(options)
                        .transform(transform)
                        .load(path)
                        .into(imageView)
                    
                    // 如果有备注图片，也需要加载
                    val remark = watchFace.remark
                    // TextUtils.isEmpty also treats a null remark as empty; clearing the view
                    // first cancels any earlier Glide request bound to it before the remark image
                    // loads.
                    if (imageRemark != null && !TextUtils.isEmpty(remark)) {
                        imageRemark.visibility = View.VISIBLE
                        Glide.with(context).clear(imageRemark)
                        Glide.with(context).load(remark).into(imageRemark)
                    } else if (imageRemark != null) {
                        Glide.with(context).clear(imageRemark)
                        imageRemark.setImageBitmap(null)
                        imageRemark.visibility = View.INVISIBLE
                    }
                } else {
                    // 分辨率无法解析，降级显示云端图片
                    loadImageWithFallback(context, webPath, imageView, imageRemark)
                }
            } else {
                // 原图文件不存在，降级显示云端图片
                loadImageWithFallback(context, webPath, imageView, imageRemark)
            }
        } else {
            // 没有自定义背景图，加载云端图片
            loadImageWithFallback(context, webPath, imageView, imageRemark)
        }
    }

    /**
     * 加载图片，使用默认表盘占位图
     * 
     * @param context 上下文
     * @param img ImageView对象
     * @param path 图片路径
     */
    fun loadImageWithDefault(context: Context?, img: ImageView?, path: String?) {
        // Same as loadImageWithPlaceholder, but using the default watch-face placeholder from
        // AppSettings.
        loadImageWithPlaceholder(
            context, img, path,
            AppSettings.imageConfig().defaultWatchFace().placeholderResId() as Int
        )
    }

    /**
     * 加载图片，使用指定占位图
     * 
     * @param context 上下文
     * @param img ImageView对象
     * @param path 图片路径
     * @param placeholderResId 占位图资源ID
     */
    fun loadImageWithPlaceholder(
        context: Context?,
        img: ImageView?,
        path: String?,
        placeholderResId: Int
    ) {
        // Nothing happens without both a view and a context; a null path only shows the
        // placeholder and starts no Glide request.
        if (img == null || context == null) return
        
        if (path == null) {
            img.setImageResource(placeholderResId)
            return
        }
        
        // Branches are tested in order, so a URL that starts with http but ends in .gif still goes
        // to the GIF loader.
        if (path.endsWith(".gif")) {
            // GIF图片使用 asGif() 进行加载
            Glide.with(context)
                .asGif()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId)
                .into(img)
        } else if (path.startsWith("res:")) {
            // The rest after the four-character "res:" prefix is used as a resource id when it is
            // all digits, so "res:12345" sets resource 12345. A bare "res:" or an overflowing
            // number makes toInt throw, which is caught, and the placeholder is shown.
            val resName = path.substring(4)
            if (TextUtils.isDigitsOnly(resName)) {
                try {
                    img.setImageResource(resName.toInt())
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            img.setImageResource(placeholderResId)
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            // Remote URLs are cached on disk and show the placeholder both while loading and on
            // error.
            Glide.with(context)
                .asBitmap()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(img)
        } else {
            // Any other path is read as a local file; the time-based signature gives each call a
            // new cache key, so a file changed at the same path is loaded again instead of being
            // served from cache.
            Glide.with(context)
                .asBitmap()
                .load(File(path))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(ObjectKey(System.currentTimeMillis()))
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(img)
        }
    }

    /**
     * 加载图片并支持降级显示
     * 
     * 如果提供了备注图片ImageView，会清空并隐藏。
     * 
     * @param context 上下文
     * @param resUrl 图片URL
     * @param img 主图片ImageView
     * @param imgRemarks 备注图片ImageView（可选）
     */
    fun loadImageWithFallback(
        context: Context?,
        resUrl: String?,
        img: ImageView?,
        imgRemarks: ImageView?
    ) {
        // 清空并隐藏备注图片
        if (imgRemarks != null) {
            imgRemarks.setImageBitmap(null)
            imgRemarks.visibility = View.INVISIBLE
        }
        
        // 使用默认方法加载图片
        loadImageWithDefault(context, img, resUrl)
    }

    /**
     * 获取错误提示信息
     * 
     * @param context Context as a parameter
     * @param exception FaceException object
     * @return Error message string
     */
    fun getErrorMessage(context: Context, exception: FaceException): String {
        // BaseFaceException yields its wrapped error's message, and ErrorCodeFaceException maps
        // codes -6 and 12546 to string resources; every other case, including a null message,
        // returns an empty string.
        return when (exception) {
            is FaceException.BaseFaceException -> exception.error?.message ?: ""
            is FaceException.ErrorCodeFaceException -> when (exception.errorCode) {
                -6 -> context.getString(ResourceIds.faceErrorMinus6Message)
                12546 -> context.getString(ResourceIds.faceError12546Message)
                else -> ""
            }
            else -> ""
        }
    }
}
