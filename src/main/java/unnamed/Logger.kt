package unnamed

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's tagged logger: each line goes to android.util.Log under the logger's tag. The code
 * asks for it under several names and forms (LogFactory, Logger2, Logx, AppLog, AppLogger,
 * LogUtils, LoggerFactory, Logging.Logger / Tree; tag, getLogger, logger, forTag, create, e);
 * they are all joined to this one class.
 */
open class Logger(val tag: String) {

    fun log(priority: Int, message: String) {
        Log.println(priority, tag, message)
    }

    fun log(priority: Int, message: String, t: Throwable?) {
        log(priority, if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }

    inline fun log(priority: Int, message: () -> String) = log(priority, message())

    fun logThrowable(priority: Int, message: String, t: Throwable?) = log(priority, message, t)

    fun logException(priority: Int, message: String, t: Throwable?) = log(priority, message, t)

    fun logError(priority: Int, message: String, t: Throwable?) = log(priority, message, t)



    fun write(priority: Int, message: String) = log(priority, message)

    fun d(message: String) = log(Log.DEBUG, message)

    fun e(message: String) = log(Log.ERROR, message)

    fun e(message: String, t: Throwable?) = log(Log.ERROR, message, t)

    fun i(message: String) = log(Log.INFO, message)

    fun w(message: String) = log(Log.WARN, message)

    companion object {
        private val loggers = ConcurrentHashMap<String, Logger>()

        @JvmStatic
        fun tag(name: String): Logger = loggers.getOrPut(name) { Logger(name) }

        fun getLogger(tag: String = "App") = tag(tag)
        fun logger(name: String) = tag(name)
        fun forTag(name: String) = tag(name)
        fun create(name: String) = tag(name)
        fun get() = tag("App")
        fun getInstance() = get()
        fun log(priority: Int, message: String) = get().log(priority, message)
    }
}

typealias LogFactory = Logger
typealias Logger2 = Logger
typealias Logx = Logger
typealias LogUtils = Logger
typealias AppLogger = Logger
typealias LoggerFactory = Logger
typealias LogManager = Logger

object Logging {
    typealias Logger = unnamed.Logger
    typealias Tree = unnamed.Logger
}

/** The app's default logger, as Java and Kotlin callers read it. */
object AppLog {
    @JvmField
    val logger: Logger = Logger.get()

    @JvmField
    val instance: Logger = logger

    fun logger() = logger

    fun tag(name: String) = Logger.tag(name)

    typealias Tree = Logger
}
object LogCenter {
    typealias Tree = unnamed.Logger
}

/** The watch-face tasks' forms: LogTree.Tagged and logTag(name). */
object LogTree {
    typealias Tagged = unnamed.Logger
}

fun logTag(name: String) = Logger.tag(name)
