package unnamed

/**
 * A file download: where it comes from, where it goes, and how far it got. Callers name the folder
 * dir, folder or folderPath, and the sizes currentLength/downloadedSize and totalLength/totalSize.
 */
class DownloadResult(val url: String, val dir: String, val fileName: String) {
    var currentLength: Long = 0
    var totalLength: Long = 0

    val folder: String get() = dir
    val folderPath: String get() = dir
    var downloadedSize: Long
        get() = currentLength
        set(value) { currentLength = value }
    var totalSize: Long
        get() = totalLength
        set(value) { totalLength = value }

    override fun toString() = "DownloadResult(url=$url, dir=$dir, fileName=$fileName, $currentLength/$totalLength)"
}
