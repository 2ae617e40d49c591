package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.mivira.sdk.bean.ui.mine.Ranking
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * The step ranking page's data (UserRankFragment): today's ranking list paged from the server, its
 * top three (filled by RankListPagingSource) and the user's own place.
 */
class UserRankViewModel(application: Application) : AndroidViewModel(application) {
    private val queryDay: String = CommonUtils.getDateFormat("yyyy-MM-dd").format(Date())

    val myRank = MutableLiveData<Ranking?>()
    val top3 = MutableLiveData<List<Ranking>>()

    val pagingData: Flow<PagingData<Ranking>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { RankListPagingSource(PAGE_SIZE, queryDay, top3) }
            .flow.cachedIn(viewModelScope)

    /** Asks the server for the user's own place today. */
    fun refreshData() {
        ApiClient.getWatchDataApi().getMyRanking(LoginStateHolder.getCid(), queryDay)
            .enqueue(object : ApiCallback<Ranking?>("查询我的排名") {
                override fun onSuccess(data: Ranking?) {
                    myRank.postValue(data)
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
