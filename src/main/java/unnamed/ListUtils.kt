package unnamed

/** List helpers the callers name ListUtils. */
object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    // device: the first element matching, with its index (-1 and null when none does)
    fun <T> find(list: List<T>, predicate: (T) -> Boolean): Pair<Int, T?> {
        val index = list.indexOfFirst(predicate)
        return Pair(index, list.getOrNull(index))
    }
}
