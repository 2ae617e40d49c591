package unnamed

/** Tells whether an item matches, e.g. a device record by its MAC. */
interface RecordFilter<T> {
    fun matches(t: T?): Boolean
}

object RecordFilters {
    /** Removes from the list every item the filter matches. */
    fun <T> filter(list: MutableList<T>, filter: RecordFilter<T>) {
        list.removeAll { filter.matches(it) }
    }
}
