/*
 * Sends a feedback entry. Each image Uri is resolved to a file path and uploaded in turn, and the
 * returned URLs are joined with spaces. A QuestionAdvice then carries the type, content, contact,
 * photos and the latest cached device's serial to the server. statusLiveData moves to Start on the
 * call, then to Success or Failure when the coroutine ends. An image upload error only drops that
 * image; a failed submission or any uncaught error sets Failure.
 */
package unnamed

import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.QuestionAdvice
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FeedbackViewModel : ViewModel() {
    private val statusData: MutableLiveData<FeedbackStatus> = MutableLiveData()
    val statusLiveData: LiveData<FeedbackStatus> = statusData

    fun feedback(type:Int,content:String,contact:String,imageUris:List<Uri>?){
        Log.d("Feedback","type = $type, content = $content, contact = $contact, images = $imageUris")
        // Set before the coroutine starts, on the calling thread, which must be the main thread
        // for a LiveData value write.
        statusData.value = FeedbackStatus.Start
        val context = AppContextHolder.getInstance().application
        val fileApi = ApiClient.createFileApi()
        val accountApi = ApiClient.createManagerApi()
        // Catches anything thrown outside the inner try blocks, such as from getImagePath, and
        // reports Failure.
        val exHandler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            Log.d("Feedback","反馈exHandler : ${throwable.message}")
            statusData.value = FeedbackStatus.Failure
        }
        viewModelScope.launch(exHandler) {
            //1.上传多张图片
            val imgUrlArray = arrayListOf<String>()
            if(!imageUris.isNullOrEmpty()){
                // Uploads run one after another; a failed or rejected upload is logged and
                // skipped, so the feedback still goes out with fewer photos.
                imageUris.forEach { uri ->
                    val imgPath = RecyclerViewUtils.getImagePath(context, uri)
                    Log.d("Feedback","uri = $uri, imagePath = $imgPath")
                    if(!imgPath.isNullOrEmpty()){
                        try {
                            val imgFile = File(imgPath)
                            val body = imgFile.asRequestBody("multipart/form-data".toMediaType())
                            val part = MultipartBody.Part.createFormData("file", imgFile.name, body)
                            val result = fileApi.uploadFile(part)
                            Log.d("Feedback","上传文件结果 : $result")
                            // Only a 200 code with a non-null payload adds a URL.
                            if(result != null && result.code == 200 && result.t != null){
                                val url = result.t.url
                                imgUrlArray.add(url)
                            }
                        }catch (ex : Exception){
                            ex.printStackTrace()
                            Log.e("Feedback","上传文件异常 : $uri : ${ex.message}")
                        }
                    }
                }
            }
            // Two URLs a and b give a space-separated pair; no uploaded images give an empty
            // string.
            val photos = imgUrlArray.join( " ")
            val advice = QuestionAdvice()
            advice.type = type
            advice.content = content
            advice.contact = contact
            advice.photos = photos
            advice.sn = MiviRaDeviceCache.latestRecord?.device?.sn
            try {
                val result : BaseResponse<Boolean>? = accountApi.submitAdvice(advice)
                Log.d("Feedback","意见反馈结果 : $result")
                // A null or non-200 response is turned into an exception so the catch below
                // reports Failure.
                if(result == null){
                    throw RuntimeException("responseBody is null")
                }else if(result.code != 200){
                    throw RuntimeException(result.msg)
                }else{
                    Log.d("Feedback","意见反馈结果 data : ${result.t}")
                    statusData.value = FeedbackStatus.Success
                }
            }catch (ex : Exception){
                ex.printStackTrace()
                Log.d("Feedback","反馈异常 : ${ex.message}")
                statusData.value = FeedbackStatus.Failure
            }
        }
    }

}

/** Where a feedback submission stands. */
enum class FeedbackStatus { Start, Success, Failure }

/** The strings joined with the separator. */
fun List<String>.join(separator: String) = joinToString(separator)
