package unnamed

import android.view.View

/**
 * The lookup runs again on every call; nothing is cached here.
 */
fun View.bindingOf(): ViewController = ViewControllers.find(this)
