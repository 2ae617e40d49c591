package unnamed

/** The data sync the watch asks for (MotionNotifyCommand): one round of reading its realtime data. */
class SyncCommandTask(finishListener: FinishListener) : BaseTask(finishListener) {
    override fun start() = RealTimeDataSyncTask(finishListener).start()

    override fun requiresDevice() = true
}
