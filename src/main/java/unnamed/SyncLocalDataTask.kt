/*
 * Task that reads the latest weight record for the user id that LoginStateHolder.runWithUserId
 * supplies. If a record exists, it logs the record and passes it to the app data view model, then
 * tells its listener the task is finished.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.SdkCore
import java.util.Date

class SyncLocalDataTask(finishListener: FinishListener) : BaseTask(finishListener) {

    private val tag = LogFactory.tag("SyncTask/SyncLocalDataTask")

    override fun name() = "SyncLocalDataTask-更新APP的本地数据"

    override fun start() {
        LoginStateHolder.runWithUserId("初始化本地数据") {
            val weightDao = DatabaseHolder.getInstance().weightDao
            // A failed query is logged at debug level and treated as having no record, so the task
            // still reaches onFinish.
            val latestWeightData = try {
                weightDao.findWeightData(it)
            } catch (e: Exception) {
                tag.logThrowable(Log.DEBUG, "queryLatestWeightData exception", e)
                null
            }
            // When there is no record, the view model's latest weight is left unchanged.
            latestWeightData?.let { weightData ->
                tag.log(
                    Log.DEBUG,
                    "最新的一条体重数据 : ${weightData.weight} : ${DateFormatHelper.getDateFormat("").format(Date(weightData.startTime))}"
                )
                SdkCore.instance.getAppDataViewModel().setLatestWeightData(weightData)
            }
        }
        // Called after runWithUserId returns and outside its block, so it is reached even when the
        // block does not run.
        finishListener.onFinish()
    }
}
