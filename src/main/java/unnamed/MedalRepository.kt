package unnamed

import android.util.Log
import com.mivira.sdk.bean.ui.mine.MedalConfig
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.user.UserData

/** How a repository query ended. */
enum class QueryState { Success, Failure }

/**
 * The medal lists and the "mine" page data from the server. The medal list is kept once loaded
 * until clearCache (after a sport upload the server may have unlocked new medals).
 */
object MedalRepository {

    private val LOG = LogFactory.getLogger("Medal")

    interface Listener {
        fun onRankingResult(taskState: QueryState, message: String, ranking: Ranking?)
        fun onMinePageData(taskState: QueryState, message: String, userData: UserData?)
    }

    private val listeners = mutableListOf<Listener>()

    private var medalConfigs: List<MedalConfig>? = null

    fun addListener(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun clearCache() {
        medalConfigs = null
    }

    /** Answers from the kept list, else from the server; a failed request is only logged. */
    fun queryMedalConfigs(callback: ResultCallback2<List<MedalConfig>>) {
        medalConfigs?.let {
            callback.onResult(it)
            return
        }
        ApiClient.createDataApi().getMedalList()
            .enqueue(object : ApiErrorCallback<List<MedalConfig>>(LOG, "获取勋章列表") {
                override fun onSuccess(data: List<MedalConfig>?) {
                    val list = data ?: emptyList()
                    medalConfigs = list
                    callback.onResult(list)
                }
            })
    }

    /** Tells every listener the user's info and unlocked medals, or the failure. */
    fun queryMinePageData() {
        ApiClient.createDataApi().myData.enqueue(object : ApiCallback<UserData?>("获取我的页面") {
            override fun onSuccess(data: UserData?) {
                listeners.toList().forEach { it.onMinePageData(QueryState.Success, "", data) }
            }

            override fun onFailure(code: Int, msg: String?) {
                LOG.log(Log.ERROR, "$name failed by http : $code : $msg")
                listeners.toList().forEach { it.onMinePageData(QueryState.Failure, msg ?: "", null) }
            }

            override fun onError(code: Int, msg: String?) {
                LOG.log(Log.ERROR, "$name failed by server : $code : $msg")
                listeners.toList().forEach { it.onMinePageData(QueryState.Failure, msg ?: "", null) }
            }
        })
    }
}
