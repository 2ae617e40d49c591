/*
 * Uploads health data for the logged-in account on a pool thread. start posts this Runnable to
 * ThreadManager, and run calls uploadData on every registered codec before signalling the finish
 * listener.
 */
package unnamed

import android.util.Log
import com.jieli.component.thread.ThreadManager

/**
 * 健康数据上报
 */
internal class HealthDataUploadTask(
    finishListener: FinishListener
) : BaseTask(finishListener), Runnable {

    override fun name(): String {
        return "MiviRaUploadHealthDataSyncTask-读取健康数据"
    }

    override fun start() {
        logTag.log(Log.DEBUG, "健康数据上报.start")
        // 提交到线程池执行
        ThreadManager.getInstance()
            .postRunnable(this)
    }

    override fun run() {
        logTag.log(Log.DEBUG, "健康数据上报.run")
        // 未登录，不获取数据
        val (loginState, loginAccount) = LoginStateHolder.getLoginState()
        // The finish listener is called on both paths. On the upload path, loginAccount must parse
        // as an Int.
        if (!loginState) finishListener.onFinish() else { // 已登录，获取并上报数据

            // 上报数据
            loginAccount.toInt().let { userId ->
                for (codec in CodecRegistry.registry.values) {
                    codec.uploadData(userId)
                }
            }

            finishListener.onFinish()
        }
    }

    companion object {
        private val logTag = LogFactory.tag("SyncTask/健康数据上报")
    }
}
