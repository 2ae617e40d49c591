package unnamed

/**
 *差异实体类
 */
internal class DiffEntry constructor(
    val diff: androidx.recyclerview.widget.i.e,
    val enabled: Boolean
)
