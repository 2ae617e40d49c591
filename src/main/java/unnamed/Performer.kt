package unnamed

import com.jieli.component.thread.ThreadManager

/** Performs the jobs CommandDispatcher hands it: each one starts on the worker pool. */
object Performer {
    fun perform(task: BaseTask) {
        ThreadManager.getInstance().postRunnable { task.start() }
    }
}
