/*
 * Declares Retrofit endpoints that take a full URL on each call rather than a base-relative path:
 * streamed GET downloads, either whole or by byte range, PUT and POST uploads of a request body,
 * and a HEAD probe.
 */
package unnamed

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Streaming
import retrofit2.http.Url

@JvmSuppressWildcards
interface FileDownloadService {
    @Streaming
    @GET
    fun download(
        @Url url: String
    ): AdaptedCall<ResponseBody>

    /**
     * The range string is sent unchanged as the RANGE header.
     */
    @Streaming
    @GET
    fun downloadRange(
        @Url url: String,
        @Header("RANGE") rangeRequest: String
    ): AdaptedCall<ResponseBody>

    @PUT
    fun putFile(
        @Url url: String,
        @Body file: RequestBody
    ): AdaptedCall<ResponseBody>

    @POST
    fun postFile(
        @Url url: String,
        @Body file: RequestBody
    ): AdaptedCall<ResponseBody>

    @HEAD
    fun headFile(
        @Url url: String
    ): Call<Void>
}
