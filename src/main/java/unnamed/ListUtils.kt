package unnamed

/** List helpers the callers name ListUtils. */
object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()
}
