package unnamed

import android.content.Context
import android.os.Bundle
import com.jieli.healthaide.ui.ContentActivity

/** Opens the live session page for a sport type, as the watch's own start opens it (SdkEventHandler). */
object SportLauncher {
    fun start(context: Context, type: Int) {
        ContentActivity.start(context, RunningParentFragment::class.java.canonicalName, Bundle().apply { putInt("RUNNING_TYPE", type) })
    }
}
