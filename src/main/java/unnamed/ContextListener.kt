/*
 * A single-method callback that receives a Context.
 */
package unnamed

import android.content.Context

interface ContextListener {
    fun onContextAvailable(context: Context)
}
