/*
 * Loads the sports ranking list for Paging, one page at a time, starting at page 1 and only going
 * forward. Each load fetches one page for the given day and page size. Any rows ranked 3 or better
 * are also posted to customLiveData for a separate top-three display. Any exception becomes
 * LoadResult.Error.
 */
package unnamed

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.ui.mine.RankingList

class RankListPagingSource(
    private val pageSize: Int,
    private val queryDay: String,
    private val customLiveData: MutableLiveData<List<Ranking>>
) : PagingSource<Int, Ranking>() {

    /**
     * Returning null makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Ranking>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Ranking> {
        Log.d("Aldwin", "开始查询运动排行榜")
        return try {
            val currentPage = params.key ?: 1
            val listBase = ApiClient.getWatchDataApi().getRankingList(currentPage, pageSize, queryDay)
            val ranks: RankingList? = listBase?.t
            // Example with pageSize 20 and total 45: page 2 gives 40 > 45, which is false, so the
            // next key is 3. Page 3 gives 60 > 45, so the next key is null. A null body counts as
            // total 0 and ends paging.
            val nextPage = if (pageSize * currentPage > ranks?.total ?: 0) null else  currentPage + 1
            val rowList = ranks?.rows ?: arrayListOf()
            val topList = arrayListOf<Ranking>()
            rowList.forEach {
                // 取出前三名
                if (it.rankNo <= 3) {
                    topList.add(it)
                }
            }
            // 更新前三名
            if (topList.isNotEmpty()) {
                Log.d("Aldwin", "topThree = $topList")
                customLiveData.postValue(topList)
            }
            Log.d("Aldwin", "currentPage = $currentPage, nextPage = $nextPage, rows = $rowList")
            LoadResult.Page(
                data = rowList,
                prevKey = null, // Only paging forward.
                nextKey = nextPage
            )
        } catch (e: Exception) {
            Log.d("Aldwin", "查询异常 = ${e.message}")
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }
}
