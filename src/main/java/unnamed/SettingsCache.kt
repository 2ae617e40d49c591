package unnamed

/** Per-watch settings the watch reported, kept for this run: the built-in face numbers by serial number. */
object SettingsCache {
    private val builtInFaces = HashMap<String, List<Int>>()

    @Synchronized
    fun saveBuiltInFaces(sn: String, faces: List<Int>) {
        builtInFaces[sn] = ArrayList(faces)
    }

    @Synchronized
    fun getBuiltInFaces(sn: String?): List<Int>? = builtInFaces[sn]
}
