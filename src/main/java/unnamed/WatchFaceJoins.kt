package unnamed

// faces: joins of the names the watch-face pages call to what the build has.

/** The face grid of the replace picker loads its images as the other face grids do. */
typealias ImageLoader2 = WatchFaceImageLoader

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
