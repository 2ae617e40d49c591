/*
 * Resolves a description for an error code. A code in resourceIds loads that string resource from
 * the application, and any other code falls back to reading a "desc" value from the given content.
 */
package unnamed

import android.util.SparseIntArray

object ResourceDescriptionResolver {
    @JvmField
    val resourceIds = SparseIntArray().apply {
        put(0x1012, com.mivira.nbc.R.string.geek_base_device_info)
        put(0x4011, com.mivira.nbc.R.string.geek_pb_feature_description)
        put(0x3007, com.mivira.nbc.R.string.geek_download_simple_files_failed)
        put(0x300b, com.mivira.nbc.R.string.geek_device_info)
        put(0x4001, com.mivira.nbc.R.string.geek_error_watch_description_empty)
        put(0x4002, com.mivira.nbc.R.string.geek_error_watch_description_resource_not_found)
        put(0x4003, com.mivira.nbc.R.string.geek_error_watch_description_invalid)
    }

    fun extractDescription(descriptionContent: String?): String {
        if (descriptionContent.isNullOrEmpty()) return ""
        if (!descriptionContent.contains("\"desc\"")) return descriptionContent

        // Takes the first non-empty quoted value after "desc". For example, {"desc": "Low"} gives
        // Low.
        val regex = ("\"desc\"" + """\s*:\s*"([^"]+)"""").toRegex()
        regex.find(descriptionContent)?.let {
            return it.groupValues[1]
        }

        return descriptionContent
    }

    fun getDescription(errorCode: Int, descriptionContent: String?): String =
        resourceIds.get(errorCode)
            .takeIf { it != 0 }
            ?.let { AppContextHolder.obtainInstance().getApplication().getString(it) }
            ?: extractDescription(
                descriptionContent
            )
}
