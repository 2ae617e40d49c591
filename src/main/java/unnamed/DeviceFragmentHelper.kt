/*
 * Runs at most one RealTimeDataSyncTask at a time: under a lock on this object, requestReadTask
 * drops the request if a task is pending, otherwise creates one and posts its start to
 * ThreadManager. The task's finish callback clears the field so the next request can run.
 */
package unnamed

import android.util.Log
import com.jieli.component.thread.ThreadManager

object DeviceFragmentHelper {

    val LOG = Logger2.tag("DeviceFragmentHelper")
    // 正在运行中的任务
    var pendingReadTask: RealTimeDataSyncTask? = null

    fun requestReadTask() {
        synchronized(this) {
            if (null != pendingReadTask) {
                LOG.log(Log.DEBUG, "读取数据任务正在执行, 新任务忽略")
                return
            }
            pendingReadTask = RealTimeDataSyncTask { this.onReadTaskFinished() }
            ThreadManager.getInstance().postRunnable { startReadTask() }
        }
    }

    fun startReadTask() {
        LOG.log(Log.DEBUG, "读取数据任务开始执行")
        pendingReadTask?.start()
    }

    fun onReadTaskFinished() {
        synchronized(this) { pendingReadTask = null }
        LOG.log(Log.DEBUG, "读取数据任务执行完成")
    }
}
