/*
 * Paging source that loads one user's sport records ten per page from the sport API, starting at
 * page 1. Only forward keys are produced, and any exception becomes an error result.
 */
package unnamed

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mivira.sdk.bean.ui.sport.PagedSportRecordItem

class UserSportRecordPagingSource(private val userId: String?) :
    PagingSource<Int, PagedSportRecordItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PagedSportRecordItem> {
        tag.log(Log.DEBUG, "PagingSource.load : $params")
        try {
            val currentPage = params.key ?: 1
            val baseResponse = ApiClient.sportApi().getPagedSportData(userId, currentPage, 10)
            tag.log(Log.DEBUG, "baseResponse : $baseResponse")
            val pagedSportRecord = baseResponse?.t
            tag.log(Log.DEBUG, "pagedSportRecord : $pagedSportRecord")

            // 计算下一页，如果已经到最后一页则返回null
            val nextPage =
                if (currentPage * 10 > (pagedSportRecord?.total ?: 0)) null else currentPage + 1

            // A missing response or body gives empty rows and a total of 0, so page 1 returns an
            // empty page with no next key.
            val rowList = pagedSportRecord?.rows ?: mutableListOf()

            // With a total of 25, page 2 gives 20, not over 25, so the next key is 3, while page 3
            // gives 30 and ends paging. With a total of exactly 20, page 2 still asks for a page
            // 3.
            tag.log(Log.DEBUG, "currentPage = ${currentPage}, nextPage = ${nextPage}, rows = $rowList")

            return LoadResult.Page(
                data = rowList, // 当前页的数据
                prevKey = null, // 上一页的key，如果没有则为null
                nextKey = nextPage // 下一页的key，如果为null表示没有更多数据
            )
        } catch (e: Exception) {
            tag.log(Log.ERROR, "查询异常 = ${e.message}")
            e.printStackTrace()
            // 返回错误结果
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PagedSportRecordItem>): Int? {
        // 刷新时从第一页开始
        return null
    }

    companion object {
        private val tag = Logger2.tag("PagedSportRecord")
    }
}
