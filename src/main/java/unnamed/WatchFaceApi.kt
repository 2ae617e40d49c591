package unnamed

import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The server's watch faces.
 */
interface WatchFaceApi {
    /** The faces with these uuids (comma-separated). */
    @GET("watch/app/face/getWatchFacesByUuids")
    fun getWatchFacesByUuids(@Query("uuids") uuids: String): Call<BaseResponse<List<WatchFace>>>

    /** The catalogue of faces for the watch with this serial number, grouped by style. */
    @GET("watch/app/face/getWatchFaceGroups")
    fun getWatchFaceGroups(@Query("sn") sn: String): Call<BaseResponse<List<com.mivira.sdk.bean.face.WatchFaceStyleGroup>>>
}
