/*
 * Turns the FAT-file library's listener events into TaskState values sent with trySend to a
 * coroutine producer: start, each progress value, then one Success or Failure. After the result,
 * onStop closes the producer, which ends the flow that created this callback.
 */
package unnamed

import android.util.Log
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.model.base.BaseError
import kotlinx.coroutines.channels.ProducerScope

internal class FatFileProgressCallback(

    private val type: FaceFileType,

    private val needSendTaskStart: Boolean,

    private val producer: ProducerScope<TaskState>,

    private val needSendTaskResultMessage: Boolean

) : OnFatFileProgressListener {

    override fun onStart(filePath: String) {
        // needSendTaskStart is only carried inside the Start state. This class does not act on it.
        val taskStart: TaskState = TaskState.Start(type, filePath, needSendTaskStart)
        tag.log(Log.DEBUG, "Flow-删除${type} start")
        producer.trySend(taskStart)
    }

    override fun onProgress(progress: Float) {
        val taskProgress: TaskState = TaskState.Progress(progress)
        tag.log(Log.DEBUG, "Flow-删除${type} : ${taskProgress}")
        producer.trySend(taskProgress)
    }

    override fun onStop(errorCode: Int) {
        // Code 0 means success. Any other code becomes a Failure wrapping a BaseError that holds
        // the library's message for that code.
        val success = errorCode == 0
        tag.log(Log.DEBUG, "Flow-删除${type}结果 : $success")
        if (success) {
            val taskState: TaskState = TaskState.Success(type, needSendTaskResultMessage)
            producer.trySend(taskState)
        } else {
            val baseError: BaseError = BaseError(errorCode, FatUtil.getFatFsErrorCodeMsg(errorCode))
            val faceError: FaceException = FaceException.BaseFaceException(baseError)
            val taskState: TaskState = TaskState.Failure(faceError)
            producer.trySend(taskState)
        }
        // Closing lets the callbackFlow's awaitClose block run and the collector finish. Any
        // trySend after this fails.
        producer.close()
    }

}
