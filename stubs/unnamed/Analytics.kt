// Stand-in for the app's analytics service (an outside SDK, not served): it keeps the events the
// app tracks, with the page they came from, in memory and logs them.
package unnamed

import com.jieli.component.ActivityManager
import java.util.concurrent.CopyOnWriteArrayList

class TrackEvent(val name: String)

/** The page an event comes from: the activity on top. */
object TrackPages {
    fun currentPage(): String = ActivityManager.getInstance().topActivity?.javaClass?.simpleName.orEmpty()
}

class Analytics private constructor() {
    /** The tracked events: (name, page, event). */
    val events = CopyOnWriteArrayList<Triple<String, String, TrackEvent>>()

    fun trackEvent(name: String, page: String, event: TrackEvent) {
        events.add(Triple(name, page, event))
        Logger.tag("Analytics").log(3, "$name @ $page")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
