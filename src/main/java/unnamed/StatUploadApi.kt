/*
 * Retrofit service whose suspend call POSTs a WatchFaceDownloaded body to the stat upload path and
 * returns the wrapped server response.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.stat.WatchFaceDownloaded
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 服务器api
 */

interface StatUploadApi {
    @POST("watch/app/stat/uploadStatData")
    suspend fun uploadStat(@Body watchFaceDownloaded: WatchFaceDownloaded): BaseResponse<Any>
}
