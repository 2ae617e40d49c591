/*
 * Records pages under a mutex and replays the held pages with absolute indexes, ending at the last
 * index recorded.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PageEventController<T> {

    private val pages = PageList<T>()

    private val mutex = Mutex()
    private var lastIndex = -1

    suspend fun getStateAsEvents(): List<IndexedValue<Page<T>>> {
        mutex.withLock {
            val list = pages.pages
            // E.g. a lastIndex of 9 with 3 held pages gives an offset of 7, so the pages come out
            // as 7, 8 and 9.
            val offset = lastIndex - list.size + 1
            return list.mapIndexed { index, page ->
                IndexedValue(index + offset, page)
            }
        }
    }

    suspend fun record(item: IndexedValue<Page<T>>) {
        mutex.withLock {
            lastIndex = item.index
            pages.record(item.value)
        }
    }

}
