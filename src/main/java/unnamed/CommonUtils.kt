/*
 * Shared helpers. Date formatting and parsing go through getDateFormat, which keeps one
 * SimpleDateFormat per pattern and per thread, so callers on several threads never share a
 * formatter. Beside these are a MAC address increment, the screen size, a debug dump of
 * collections that stays switched off, two-digit padding and a time-based UUID.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 通用工具
 */
object CommonUtils {
    /** The device's ANDROID_ID (the guest login's key); empty when there is none. */
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * As a constant false, it makes dumpCollection return "" on every call.
     */
    private const val debugEnabled = false
    /**
     * Maps each pattern to a ThreadLocal, so every thread builds its own formatter at most once
     * per pattern.
     */
    private val dateFormatCache = ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>()

    /**
     * 时间戳转字符串  事件格式为 "yyyy-MM-dd HH:mm:ss"
     *
     * @param timeMillis 毫秒时间戳
     * @return String 时间字符串
     */
    /** The day of a timestamp, "yyyy-MM-dd" (the parsers' log lines). */
    @JvmStatic
    fun formatDate(timeMillis: Long): String = getDateFormat("yyyy-MM-dd").format(Date(timeMillis))

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    /**
     * Any formatting exception gives "" rather than an error.
     */
    @JvmStatic
    fun formatTimestamp(timeMillis: Long): String {
        return try {
            getDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timeMillis))
        } catch (ignored: Exception) {
            ""
        }
    }

    /**
     * 字符串转时间
     *
     * @param timeStr 时间字符串
     * @return Date 时间, 解析失败时为 null
     */
    @JvmStatic
    fun parseTimestamp(timeStr: String): Date? {
        // Text that does not fit the pattern gives null.
        return try {
            getDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr)
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * 获取线程安全方式的可复用的SimpleDateFormat对象
     *
     * @param pattern 时间格式
     */
    @JvmStatic
    fun getDateFormat(pattern: String): SimpleDateFormat {
        // When a pattern is missing from the cache, a ThreadLocal for it is built and stored;
        // get() then calls initialValue on the first use in each thread.
        var localDateFormat = dateFormatCache[pattern]
        if (null == localDateFormat) {
            localDateFormat = object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return newDateFormat(pattern)
                }
            }
            dateFormatCache[pattern] = localDateFormat
        }
        return localDateFormat.get() ?: newDateFormat(pattern)
    }

    /**
     * 返回下一个 MAC 地址, 无法解析时返回原地址
     */
    @JvmStatic
    fun incrementMacAddress(originMac: String): String {
        return try {
            var fromLong =
                HexUtils.toHex(
                    originMac.replace(
                        ":",
                        ""
                    ).toLong(16) + 1
                ).uppercase(
                    Locale.ROOT
                )
            if (fromLong.length < 12) {
                val sb = StringBuilder()
                for (i in 0 until 12 - fromLong.length) {
                    sb.append("0")
                }
                fromLong = sb.append(fromLong).toString()
            }
            val sb2 = StringBuilder()
            val charArray = fromLong.toCharArray()
            // Reads two characters at a time; a string of odd length longer than 12 throws at i +
            // 1, and the catch returns originMac.
            for (i in charArray.indices step 2) {
                sb2.append(charArray[i]).append(charArray[i + 1]).append(":")
            }
            // Drops the last colon.
            sb2.deleteCharAt(sb2.lastIndex).toString()
        } catch (e: java.lang.Exception) {
            originMac
        }
    }

    /**
     * 获取屏幕物理分辨率
     *
     * @param context context
     * @return Size
     */
    @Suppress("DEPRECATION")
    fun getScreenSize(context: Context): Size {
        // Returned when there is no WindowManager, or when no display is found below R.
        val defaultSize: Size = Size(1080, 1920)
        val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)
            ?: return defaultSize
        var screenSize: Size? = null
        // From R on, the size is the window bounds less the navigation bar and cutout insets:
        // bounds of 1080x2400 with a 132-pixel bottom bar give 1080x2268. Below R the display
        // metrics are used as reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
            val insetsIgnoringVisibility = insets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars()
                        or WindowInsets.Type.displayCutout()
            )
            val insetsWidth = insetsIgnoringVisibility.right + insetsIgnoringVisibility.left
            val insetsHeight = insetsIgnoringVisibility.top + insetsIgnoringVisibility.bottom
            screenSize = Size(
                windowMetrics.bounds.width() - insetsWidth,
                windowMetrics.bounds.height() - insetsHeight
            )
        } else {
            windowManager.defaultDisplay?.let {
                val outMetrics = DisplayMetrics()
                it.getMetrics(outMetrics)
                screenSize = Size(outMetrics.widthPixels, outMetrics.heightPixels)
            }
        }
        return screenSize ?: defaultSize
    }

    /**
     * The mapper turns each element into one line of the dump.
     */
    fun <T> dumpCollection(
        collection: Collection<T>?,
        name: String,
        mapper: ((T) -> String?)
    ): String {
        if (!debugEnabled) {
            return ""
        }
        if (null == collection) {
            return "$name is null"
        }
        if (collection.isEmpty()) {
            return "$name is empty"
        }
        val sb = StringBuilder().append("${name}[")
        collection.forEach {
            sb.append("\n\t${mapper(it)},")
        }
        sb.append("\n]")
        return sb.toString()
    }

    private fun newDateFormat(format: String): SimpleDateFormat {
        // Locale.CHINA fixes the locale's formatting whatever the device's language is.
        return SimpleDateFormat(format, Locale.CHINA)
    }


    /**
     * 两位数时间片段
     *
     * @param fragment time fragment
     */
    fun padTwoDigits(fragment: Int): String {
        // Examples: 7 gives "07", 12 gives "12"; any value below 10, negatives included, gets a
        // leading "0".
        return if (fragment < 10) "0$fragment" else "" + fragment
    }

    fun generateUuid(): String {
        // A name-based UUID made from the current time in milliseconds, so two calls in the same
        // millisecond return the same value.
        return UUID.nameUUIDFromBytes(System.currentTimeMillis().toString().toByteArray()).toString()
    }
}

/** The date helpers under the names some callers use. */
typealias DateFormatUtils = CommonUtils
typealias DateFormatUtil = CommonUtils
typealias DateFormatHelper = CommonUtils
typealias DateFormats = CommonUtils

typealias CollectionUtils = CommonUtils
