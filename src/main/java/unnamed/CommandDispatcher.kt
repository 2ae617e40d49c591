package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData

/**
 * Runs the app's jobs (sync, upload, retry) one at a time: each goes to the registered Performer,
 * and the next one starts when it calls onFinish. refreshingState is true while jobs run.
 */
object CommandDispatcher : FinishListener {

    val instance get() = this

    val log = LogFactory.tag("SyncTask")

    val refreshingState = MutableLiveData(false)

    private val handler = Handler(Looper.getMainLooper())

    private val tasks = ArrayDeque<BaseTask>()

    private var running: BaseTask? = null

    private lateinit var performer: Performer

    fun register(performer: Performer) {
        this.performer = performer
    }

    @Synchronized
    fun dispatch(task: BaseTask) {
        log.log(Log.INFO, "dispatch : ${task.name()}")
        tasks.addLast(task)
        if (running == null) next()
    }

    fun execute(task: BaseTask) = dispatch(task)

    fun postDelayed(task: BaseTask, delayMillis: Long) {
        handler.postDelayed({ dispatch(task) }, delayMillis)
    }

    @Synchronized
    override fun onFinish() {
        log.log(Log.INFO, "finish : ${running?.name()}")
        running = null
        next()
    }

    private fun next() {
        val task = tasks.removeFirstOrNull()
        running = task
        refreshingState.postValue(task != null)
        if (task != null) performer.perform(task)
    }
}
