/*
 * Retrofit endpoints for sport data: uploading a record, listing records by device sn, month and
 * sport type, and paging through records. The first two return Call objects that the caller must
 * execute or enqueue. The paged call is a suspend function that returns the body directly.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.sport.PagedSportRecord
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import com.mivira.sdk.bean.ui.sport.UploadSportRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface SportApi {
    @POST("watch/app/sport/uploadSportData")
    fun uploadSportData(@Body req: UploadSportRecord): Call<BaseResponse<Any>>

    @GET("watch/app/sport/getSportDataList")
    fun getSportDataList(
        @Query("sn") sn: String,
        @Query("month") date: String,
        @Query("sportType") type: Int,
    ): Call<BaseResponse<List<SportRecordDetail>>>

    @GET("watch/app/sport/pageListSportData")
    suspend fun getPagedSportData(
        @Query("sn") sn: String?,
        @Query("pageNum") pageNumber: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<PagedSportRecord>
}
