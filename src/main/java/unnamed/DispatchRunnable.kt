package unnamed

import com.mivira.sdk.SdkCore

/** Refreshes the sport totals of the current watch from the server, as one CommandDispatcher job. */
class DispatchRunnable(finishListener: FinishListener) : BaseTask(finishListener) {
    override fun name() = "DispatchRunnable-更新运动状态"

    override fun start() {
        SdkCore.getInstance().watchDataViewModel.querySportTotalForCurrent()
        finishListener.onFinish()
    }
}
