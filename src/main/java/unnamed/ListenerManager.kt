/*
 * Extends BaseManager and passes each lifecycle and listener call to it unchanged, while also
 * keeping its own duplicate-free listener list.
 */
package unnamed

import android.content.Context
import java.util.ArrayList

class ListenerManager : BaseManager() {

    private val listeners = ArrayList<Listener>()

    override fun attach(context: Context) {
        super.attach(context)
    }

    override fun addListener(listener: Listener) {
        super.addListener(listener)
        // Membership uses equals, so a listener added twice is stored once.
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    override fun start() {
        super.start()
    }

    override fun stop() {
        super.stop()
    }

    override fun removeListener(listener: Listener) {
        super.removeListener(listener)
        listeners.remove(listener)
    }

    companion object
}
