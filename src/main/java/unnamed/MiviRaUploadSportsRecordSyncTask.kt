/*
 * Uploads a logged-in user's unsynced sport records to the server on a ThreadManager thread and
 * marks each accepted one as synced in the local database. start posts runSync, which ends the
 * task early when the service is missing or not ready or no user is logged in, and otherwise calls
 * syncLocalRecords. Every path through runSync calls the finish listener exactly once, including
 * after an exception. syncLocalRecords uploads record by record through uploadRecord and, when
 * refreshTotalsAfterUpload is set, then clears the medal cache and fetches totals.
 */
package unnamed

import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.MiviRaSdk
import com.mivira.sdk.bean.sport.SportRecord
import com.mivira.sdk.bean.ui.sport.SportRecord2UploadSportRecord

class MiviRaUploadSportsRecordSyncTask(
    /**
     * 上传完成以后是否再从Server读取一次总数据
     */
    val refreshTotalsAfterUpload: Boolean,
    finishListener: FinishListener
) : BaseTask(finishListener) {

    companion object {
        val TAG = Logger2.tag("SyncTask/MiviRaUploadSportsRecord")

        fun runSync(ls: MiviRaUploadSportsRecordSyncTask) {
            try {
                // 服务未就绪时直接结束任务
                val service = ServiceHolder.getInstance().getService()
                if (null == service || !service.isReady()) {
                    ls.getFinishListener().onFinish()
                    return
                }

                // 判断用户是否已经登录
                val h = LoginStateHolder.getLoginState()
                if (!h.first) {
                    // 用户未登录
                    TAG.log(Log.INFO, "-------------------开始 MiviRaUploadSportsRecordSyncTask 失败 用户未登录-------------------------------")
                    ls.getFinishListener().onFinish()
                    return
                }

                ls.syncLocalRecords()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ls.getFinishListener().onFinish()
        }
    }

    fun syncLocalRecords() {
        TAG.log(Log.INFO, "[同步本地运动记录到服务器]")
        val manager = DatabaseHolder.getInstance().getSportRecordDao()
        val h = LoginStateHolder.getLoginState()
        if (h.first) {
            val serverUserId = h.second
            // 先从DB中读取未上传的运动数据
            val noSyncRecords = manager.getSportRecords(serverUserId.toInt(), false)
            // 逐条上传到服务器
            if (noSyncRecords.isNullOrEmpty()) {
                TAG.log(Log.INFO, "[没有未上传的本地运动数据]")
                // Returning here also skips the totals refresh, so nothing is fetched when there
                // was nothing to upload.
                return
            }
            for (record in noSyncRecords) {
                TAG.log(Log.INFO, "---->  上传运动记录: $record")
                try {
                    // A false result leaves the record unsynced so a later run tries it again, and
                    // exceptions other than NullPointerException also leave it in place.
                    if (uploadRecord(record)) {
                        // 上传成功 记录到DB中并更新sync状态
                        record.sync = true
                        manager.update(record)
                    }
                } catch (e: Exception) {
                    TAG.logWithThrowable(4, "上传运动记录异常: ${e.message} : $record", e)
                    // 如果是空指针异常, 就从本地删除这条数据, 不再继续上传
                    if (e is NullPointerException) {
                        TAG.log(Log.INFO, "NullPointerException, 从DB中删除此记录")
                        manager.delete(record)
                    }
                }
            }
            TAG.log(Log.INFO, "[上传本地运动记录到服务器] 结束")
            if (refreshTotalsAfterUpload) {
                TAG.log(Log.INFO, "上报完成以后再从Server读取一次总数据")
                try {
                    MedalRepository.clearCache()
                    MiviRaSdk.getInstance().getDataManager().fetchTotalData()
                } catch (e: Exception) {
                    TAG.logWithThrowable(4, "上报后更新数据异常", e)
                }
            }
        }
    }

    /**
     * Makes a blocking network call, so it has to run off the main thread as start arranges.
     * Success needs both an HTTP success status and a body code of 200, a missing body gives
     * false, and exceptions from the call go to the per-record catch in syncLocalRecords.
     */
    fun uploadRecord(record: SportRecord): Boolean {
        val upldaterecord = SportRecord2UploadSportRecord().mapper(record)
        val sportApi = ApiClient.createSportApi()
        val call = sportApi.uploadSportRecord(upldaterecord)
        val response = call.execute()
        TAG.log(Log.INFO, "上报运动记录 : $record, response : ${response.isSuccessful}")
        if (response.isSuccessful) {
            val body = response.body()
            return body?.getCode() == 200
        }
        return false
    }

    override fun name(): String {
        return "MiviRaUploadSportsRecordSyncTask-上报运动记录"
    }

    override fun start() {
        ThreadManager.getInstance().postRunnable { runSync(this) }
    }
}
