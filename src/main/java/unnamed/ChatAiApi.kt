/*
 * Retrofit GET endpoint that sends a device serial as the sn query and returns an untyped
 * BaseResponse.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ChatAiApi {
    @GET("watch/app/chatai/checkChatNumber")
    fun checkChatNumber(@Query("sn") sn: String): Call<BaseResponse<Any>>
}
