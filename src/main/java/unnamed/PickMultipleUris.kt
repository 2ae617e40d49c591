/*
 * Result contract for picking several URIs; its companion parses a result Intent into a
 * de-duplicated URI list.
 */
package unnamed

import android.content.Intent
import android.net.Uri

open class PickMultipleUris : ResultContract<String?, List<Uri>>() {

    companion object {

        fun Intent.parseResultUris(): List<Uri> {
            // The set drops a URI that appears both as the intent data and in the clip data, and
            // keeps insertion order, so the data URI comes first.
            val result = mutableSetOf<Uri>()
            this.data?.let { result.add(it) }
            val clipData = this.clipData
            if (clipData == null && result.isEmpty()) {
                return emptyList()
            }
            if (clipData != null) {
                val size = clipData.itemCount
                for (n in 0 until size) {
                    clipData.getItemAt(n).uri?.let { result.add(it) }
                }
            }
            return ArrayList(result)
        }
    }
}
