/*
 * Helpers for watch faces: naming background image files and stripping them back to clean paths,
 * working out the display resolution, finding a face number inside its name, mapping bits per
 * pixel to a size, and deleting a custom background. Resolution comes from the connected device
 * first, then from the face's own resolution text, then from a fixed default.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.face.WatchFace
import java.io.File

object WatchFaceUtils {
    /**
     * Gives the same singleton object.
     */
    val instance get() = this

    data class WatchFaceResolution(
        val width: Int,
        val height: Int,
        val circle: Boolean
    )


    /**
     * Pads to three digits: 7 becomes "007" and 42 becomes "042", while 123 and anything larger
     * are left as is.
     */
    fun padNumber(number: Int): String {
        return when {
            number < 10 -> "00$number"
            number < 100 -> "0$number"
            else -> number.toString()
        }
    }




    /**
     * Trace: "watch12" is uppercased to "WATCH12", which leaves "12" and gives
     * "<millis>_bgp_w012.jpg". A null face or a name without WATCH gives "bgp_w000.jpg" with no
     * time prefix, and "WATCHX" fails to parse, so it gets 0.
     */
    fun generateBgFileName(watchFace: WatchFace?): String {
        if (watchFace == null) {
            return "bgp_w"  + padNumber(0) + ".jpg"
        }

        val face = watchFace.name.uppercase()
        if (!face.contains("WATCH")) {
            return "bgp_w"+ padNumber(0) + ".jpg"
        }

        var num = 0
        if (face != "WATCH") {
            val faceId = face.replace("WATCH", "")
            try {
                num = faceId.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // toCleanPath removes this millisecond prefix again.
        return "${System.currentTimeMillis()}_bgp_w" + padNumber(num) + ".jpg"
    }


    fun toCleanPath(path : String):String{
        val file = File(path)
        val parent = file.getParent()
        val fileName = file.getName()

        // 2. 使用正则表达式移除文件名开头的数字和下划线 (例如 1766991093516_)
        val cleanName = fileName.replace("^\\d+_".toRegex(), "")
        // When the path has no parent folder, the bare name is resolved against the working
        // directory.
        val newPath = File(parent, cleanName).getAbsolutePath()

        // 打印查看结果
        println("tempPath = $cleanName")
        println("newPath = $newPath")

        //去除 .jpg
        val finalPath = if (newPath.contains(".jpg")) {
            newPath.substring(0, newPath.lastIndexOf(".jpg"))
        } else if (cleanName.contains(".")) {
            newPath.substring(0, newPath.lastIndexOf("."))
        } else {
            newPath
        }

        return finalPath
    }

    fun parseResolution(watchFace: WatchFace?):IntArray{
        return try {
            // A null face goes to the catch and comes back as {0, 0}.
            if (watchFace == null)  throw RuntimeException()
            val rt = watchFace.resolution.orEmpty()

            val list = IntArray(2)
            // "240*280" gives [240, 280]. A missing "*", text that is not a number, or a null
            // resolution (which turns into "") throws, and the catch returns {0, 0}.
            val resos =  rt.split("[*]".toRegex())
            list[0] = resos[0].toInt()
            list[1] = resos[1].toInt()

            list
        }catch (e: Exception){
            intArrayOf(0,0)
        }
    }

    fun getDisplayResolution(watchFace: WatchFace?): WatchFaceResolution {
        val watchManager = WatchManager.getInstance()
        val bluetoothDevice = watchManager.connectedDevice

        var resolution: IntArray? = null

        if (bluetoothDevice != null) {
            val msg = watchManager.getExternalFlashMsg(bluetoothDevice)
            if (msg != null) {
                val screenWidth = msg.screenWidth
                val screenHeight = msg.screenHeight
                // Zero or negative screen sizes from the device count as unknown, so the code
                // falls through to the face's own resolution.
                if (screenWidth > 0 && screenHeight > 0) {
                    resolution = intArrayOf(screenWidth, screenHeight)
                }
            }
        }

        if (resolution == null) {
            val parsedResolution = this.parseResolution(watchFace)
            val w = parsedResolution[0]
            val h = parsedResolution[1]

            if (w > 0 && h > 0) {
                resolution = parsedResolution
            }
        }

        if (resolution == null) {
            resolution = intArrayOf(240, 280)
        }

        val width = resolution[0]
        val height = resolution[1]
        // A square screen counts as round, and this is decided before the height is changed below.
        val isCircle = (width == height)

        // The returned height is 2 larger than the source, so 240x240 returns width 240, height
        // 242 and circle true.
        resolution[1] = height + 2

        return WatchFaceResolution(width, resolution[1], isCircle)
    }

    fun hasCustomBg(watchFace: WatchFace):Boolean{
        val path = watchFace.customBgPathOnWatch
        val hasCustomBg = isBgPath(path)
        return hasCustomBg
    }

    fun isBgPath(path: String?): Boolean {
        // The literal text "null" counts as no path, and a path counts as a background only when
        // it contains "/BGP".
        return path != null && path != "null" && path.contains("/BGP")
    }

    /**
     * Digits are joined from anywhere in the text, so "w1a2" gives 12. A string with no digits
     * gives 0, and more digits than an Int can hold makes toInt throw NumberFormatException.
     */
    fun extractNumber(str: String): Int {
        val sb = StringBuilder()
        for (char in str) {
            if (char.isDigit()) {
                sb.append(char)
            }
        }
        val numStr = sb.toString()
        return if (numStr.isEmpty()) 0 else numStr.toInt()
    }

    /**
     * 32 gives 40960, anything up to 16 gives 20480, and any other value, such as 24, gives
     * 240*320*2 = 153600.
     */
    fun getBitmapSize(bpp: Int): Long {
        return when {
            bpp == 32 -> 40960L
            bpp <= 16 -> 20480L
            else -> (240 * 320 * 2).toLong()
        }
    }

    fun deleteCustomBg(sn:String,watchFace:WatchFace){
        // The phone path is read here because the next lines clear it.
        val bgName = watchFace.customBgPathOnPhone
        watchFace.customBgPathOnWatch = ""
        watchFace.customBgPathOnPhone = ""
        LogFactory.tag("DIY").log(
            Log.DEBUG,
            "preDeleteWatchFaceCustomBg -- sn = $sn, watchFace = $watchFace"
        )
        // The database row for this serial number and face uuid is removed even when there is no
        // phone file.
        DatabaseHolder.getInstance().getCustomBgDao().deleteCustomBg(sn,watchFace.uuid)
        // If deleting the file fails or throws, the error is only logged and nothing is raised to
        // the caller.
        if (bgName != null && bgName.isNotEmpty()){
            try {
                val file = File(bgName)
                if(file.exists()){
                    val del = file.delete()
                    LogFactory.tag("DIY").log(
                        Log.DEBUG,"APP保存的表盘背景图 = $bgName, delete = $del")
                }
            }catch (e:Exception){
                LogFactory.tag("DIY").log(
                    Log.DEBUG,"APP保存的表盘背景图 = $bgName, exception = ${e.message}")
            }
        }
    }

}

/** The app's copy of a DIY background is dropped with its record. */
typealias CustomBgStore = WatchFaceUtils

/** The digits of a face name as a number ("watch12" gives 12), as WatchFaceComparator reads it. */
typealias NameUtils = WatchFaceUtils
