/*
 * Exposes paged sport records in pages of 10, cached in the view model's scope.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.mivira.sdk.bean.ui.sport.PagedSportRecordItem
import kotlinx.coroutines.flow.Flow

class SportRecordViewModel : ViewModel() {

    private var recordKey: String? = null
    /**
     * Each call builds a new Pager and cached flow, so repeated calls do not share loaded pages.
     */
    fun getRecords(): Flow<PagingData<PagedSportRecordItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = 10),
            pagingSourceFactory = { createPagingSource() }
        ).flow.cachedIn(viewModelScope)
    }

    /**
     * Reads recordKey when the source is created, so a key set later applies only to the next
     * source, made after an invalidation or a new getRecords call.
     */
    private fun createPagingSource(): PagingSource<Int, PagedSportRecordItem> {
        return UserSportRecordPagingSource(recordKey)
    }

    fun setRecordKey(key: String?) {
        recordKey = key
    }
}
