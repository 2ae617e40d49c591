/*
 * Retrofit service with one suspend call that posts a single multipart file part to file/upload
 * and returns the upload result wrapped in a BaseResponse.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.upload.UploadFileResult
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileUploadApi {

    @Multipart
    @POST("file/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResponse<UploadFileResult>

}
