/*
 * Immutable record of one media item: its Uri, whether it is a video, and a date value.
 */
package unnamed

import android.net.Uri

data class MediaInfo(val uri: Uri, val isVideo : Boolean, val date: Long) {
    override fun toString(): String {
        return "Media(uri=$uri, isVideo=$isVideo, date=$date)"
    }
}
