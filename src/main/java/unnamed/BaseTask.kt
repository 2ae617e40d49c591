package unnamed

/** Told by a task that it is done, whatever the outcome. */
fun interface FinishListener {
    fun onFinish()
}

typealias SyncFinishListener = FinishListener

/**
 * One job run through CommandDispatcher. Every path through start() ends in exactly one
 * finishListener.onFinish(), which lets the next job start.
 */
abstract class BaseTask(@get:JvmName("finishListener") val finishListener: FinishListener) {

    abstract fun start()

    open fun name(): String = javaClass.simpleName

    /** A job that talks to the watch is dropped from the queue when the watch disconnects. */
    open fun requiresDevice(): Boolean = false

    fun getFinishListener() = finishListener
}
