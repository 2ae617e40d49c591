/*
 * Immutable metadata for one file entry: path, sizes, offset, level and three timestamps, each of
 * which may be held in more than one precision. The value -1 or null marks an absent field. The
 * getters turn each timestamp into epoch milliseconds. They prefer the precise value, then whole
 * seconds, and for the modify time only, the DOS time pair. copyWithTimes keeps every other field
 * and replaces only the three seconds values.
 */
package unnamed

class FileEntry(
    val canonicalPath: FileHandle,
    val isFlagged: Boolean = false,
    val comment: String = "",
    val size: Long = -1,
    val compressedSize: Long = -1,
    val offset: Long = -1, val level: Int = -1,
    val dataTime: Long = -1,
    private val dosTime: Int = -1,
    private val extraFlags: Int = -1,
    private val accessTime: Long? = null,
    private val changeTime: Long? = null,
    private val modifyTime: Long? = null,
    private val modifyTimeSeconds: Int? = null,
    private val changeTimeSeconds: Int? = null,
    private val accessTimeSeconds: Int? = null,
) {

    /**
     * This list is not passed on by copyWithTimes, so a copy starts with an empty children list.
     */
    val children: MutableList<FileHandle> = ArrayList()

    fun copyWithTimes(
        modifyTimeSeconds: Int?,
        changeTimeSeconds: Int?,
        accessTimeSeconds: Int?
    ) = FileEntry(
        canonicalPath,
        isFlagged, comment, size, compressedSize, offset, level,
        dataTime, dosTime, extraFlags,
        accessTime, changeTime, modifyTime,
        modifyTimeSeconds, changeTimeSeconds, accessTimeSeconds
    )

    // Precise timestamp first, then the seconds value, then the DOS fields.
    fun getModifyTime(): Long? {
        return modifyTime?.toEpochMillis()
            ?: modifyTimeSeconds?.let { it * 1000L }
            ?: if (this.extraFlags != -1)
                dosToEpochMillis(dosTime, extraFlags)
            else null
    }

    /**
     * Access and change times have no DOS fallback, so they are null when both of their sources
     * are absent.
     */
    fun getAccessTime(): Long? {
        return accessTime?.toEpochMillis()
            ?: accessTimeSeconds?.let { it * 1000L }
    }

    fun getChangeTime(): Long? {
        return changeTime?.toEpochMillis()
            ?: changeTimeSeconds?.let { it * 1000L }
    }
}
