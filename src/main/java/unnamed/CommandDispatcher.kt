package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jieli.jl_rcsp.constant.StateCode
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback

/**
 * Runs the app's jobs (sync, upload, retry) one at a time: each goes to the registered Performer,
 * and the next one starts when it calls onFinish. refreshingState is true while jobs run. When the
 * watch disconnects, queued jobs that need it are dropped.
 */
object CommandDispatcher : OnRcspCallback(), FinishListener {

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

    @Synchronized
    override fun onConnectStateChange(device: BluetoothDevice?, status: Int) {
        if (status == StateCode.CONNECTION_DISCONNECT) tasks.removeAll { it.requiresDevice() }
    }

    private fun next() {
        val task = tasks.removeFirstOrNull()
        running = task
        refreshingState.postValue(task != null)
        if (task != null) performer.perform(task)
    }
}
