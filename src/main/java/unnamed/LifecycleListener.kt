/*
 * Declares one callback per lifecycle event, each receiving the owner, on a type extending
 * LifecycleObserver under the alias LifecycleWatcher.
 */
package unnamed

import androidx.lifecycle.LifecycleObserver as LifecycleWatcher
import androidx.lifecycle.LifecycleOwner as LifecycleHost

interface LifecycleListener : LifecycleWatcher {
    fun onCreate(owner: LifecycleHost)

    fun onStart(owner: LifecycleHost)

    fun onResume(owner: LifecycleHost)

    fun onPause(owner: LifecycleHost)

    fun onStop(owner: LifecycleHost)

    fun onDestroy(owner: LifecycleHost)

}
